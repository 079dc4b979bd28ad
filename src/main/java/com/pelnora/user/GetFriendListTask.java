/*
 * Reads the chat contact user names from EMContactManager on a background thread and passes them
 * to a listener on the main thread when done. If the read throws EaseMobException, the stack trace
 * is printed and the listener receives an empty list. The listener passed to the constructor must
 * be non-null, because onPostExecute calls it without a check.
 */
package com.pelnora.user;

import android.os.AsyncTask;
import android.util.Log;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class GetFriendListTask extends AsyncTask<Void, Void, List<String>> {

    private GetFriendListListener mGetFriendListListener;

    public GetFriendListTask(GetFriendListListener mGetFriendListListener){
        this.mGetFriendListListener = mGetFriendListListener;
    }


    @Override
    protected List<String> doInBackground(Void... voids) {
        List<String> friendList = new ArrayList<String>();
        try {
            friendList.addAll(EMContactManager.getInstance().getContactUserNames());
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        return friendList;
    }

    @Override
    protected void onPostExecute(List<String> strings) {
        super.onPostExecute(strings);
        Log.d("robin", strings.toString());
        mGetFriendListListener.onCallBack(strings);
    }

    public interface GetFriendListListener{
        void onCallBack(List<String> friendList);
    }

}
