/*
 * Reads posts from "Getpost.json" by sending filter conditions as text in the cond field. Each
 * method adds username, token and a cond built from the COND strings. List methods also add page,
 * pagesize, a field list from Movement, an order string and the city name as cn, then call
 * requestPost with the caller's callback. Detail calls append "and itemid = <id>" to a condition.
 * The list calls pick a category filter, and the news, my and favorite variants add level or type
 * to narrow the set.
 */
package com.pelnora.movement.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;
import com.pelnora.movement.data.Movement;

public class GetPostProtocol extends BaseProtocol {

    /**
     * Filter expressions sent verbatim as cond. COND_MOVEMENET "catid<3" covers the
     * AddPostProtocol.CATID values 1 and 2, and COND_MY_MOVEMENET "catid<4" adds 3.
     */
    public static final class COND {
        public static final String COND_OFFICIAL = "catid=1";
        public static final String COND_USER = "catid=2";
        public static final String COND_NEWS = "catid=3";
        public static final String COND_MOVEMENET = "catid<3";
        public static final String COND_MY_MOVEMENET = "catid<4";
    }

    /**
     * Type : 当类型为3时，表示是我的收藏 ,当类型为1时表示我发布的活动，当类型为2时表示我报名的活动
     */
    public static final class TYPE {
        public static final String TYPE_POST = "1";
        public static final String TYPE_JOIN = "2";
    }


    private static final int pageSie = 5;

    public GetPostProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "Getpost.json";
    }

    /**
     * The caller's cond is joined with the item id. For example, COND_OFFICIAL with itemid "42"
     * sends "catid=1 and itemid = 42", so cond must be a complete expression such as a COND value.
     */
    public void getMovementDetail(String username, String token, String cond, String itemid, ResultCallback resultCallbacks) {
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", str_token);
        addRequestKeyValue("cond", cond + " and itemid = " + itemid);
        requestPost(resultCallbacks);
    }

    /**
     * Same as getMovementDetail, but the condition is fixed to news (catid=3).
     */
    public void getNewsMovementDetail(String username, String token, String itemid,ResultCallback resultCallbacks) {
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", str_token);
        addRequestKeyValue("cond", COND.COND_NEWS + " and itemid = " + itemid);
        requestPost(resultCallbacks);
    }

    /**
     * Official list: the city goes as cn, and the requested columns come from
     * Movement.getMovementItemField.
     */
    public void getOfficialMovementList(String username, String token, int page, int pagesize, String order, String city, ResultCallback resultCallbacks) {
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", str_token);
        addRequestKeyValue("cond", COND.COND_OFFICIAL);
        addRequestKeyValue("page", String.valueOf(page));
        addRequestKeyValue("pagesize", String.valueOf(pagesize));
        addRequestKeyValue("field", Movement.getMovementItemField());
        addRequestKeyValue("order", order);
        addRequestKeyValue("cn", city);
        requestPost(resultCallbacks);
    }

    public void getUserMovementList(String username, String token, int page, int pagesize, String order, String city, ResultCallback resultCallbacks) {
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", str_token);
        addRequestKeyValue("cond", COND.COND_USER);
        addRequestKeyValue("page", String.valueOf(page));
        addRequestKeyValue("pagesize", String.valueOf(pagesize));
        addRequestKeyValue("field", Movement.getMovementItemField());
        addRequestKeyValue("order", order);
        addRequestKeyValue("cn", city);
        requestPost(resultCallbacks);
    }

    /**
     * News lists request Movement.getNewsThumbField instead of the item field set.
     */
    public void getNewsMovementList(String username, String token, int page, int pagesize, String order, String city, ResultCallback resultCallbacks) {
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", str_token);
        addRequestKeyValue("cond", COND.COND_NEWS);
        addRequestKeyValue("page", String.valueOf(page));
        addRequestKeyValue("pagesize", String.valueOf(pagesize));
        addRequestKeyValue("field", Movement.getNewsThumbField());
        addRequestKeyValue("order", order);
        addRequestKeyValue("cn", city);
        requestPost(resultCallbacks);
    }

    /**
     * Matches getNewsMovementList except for the extra level ">=1", a comparison sent as text that
     * narrows the news list.
     */
    public void getTopNewsMovementList(String username, String token, int page, int pagesize, String order, String city, ResultCallback resultCallbacks) {
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", str_token);
        addRequestKeyValue("cond", COND.COND_NEWS);
        addRequestKeyValue("page", String.valueOf(page));
        addRequestKeyValue("pagesize", String.valueOf(pagesize));
        addRequestKeyValue("field", Movement.getNewsThumbField());
        addRequestKeyValue("order", order);
        addRequestKeyValue("cn", city);
        addRequestKeyValue("level", ">=1");
        requestPost(resultCallbacks);
    }

    /**
     * cond "catid<4" spans categories 1 to 3. The caller's type picks the list, such as TYPE_POST
     * "1" or TYPE_JOIN "2".
     */
    public void getMyMovementList(String username, String token, int page, int pagesie, String order, String city, String type, ResultCallback resultCallbacks) {
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("username", username);
        addRequestKeyValue("cond", COND.COND_MY_MOVEMENET);
        addRequestKeyValue("token", str_token);
        addRequestKeyValue("page", String.valueOf(page));
        addRequestKeyValue("pagesize", String.valueOf(pagesie));
        addRequestKeyValue("field", Movement.getMyMovementField());
        addRequestKeyValue("order", order);
        addRequestKeyValue("cn", city);
        addRequestKeyValue("type",type);
        requestPost(resultCallbacks);
    }

    /**
     * Favorites: type is fixed at "3" and cond is limited to catid<3. Unlike the other lists, the
     * field set comes from the caller and no city is sent.
     */
    public void getFavMovementList(String username, String token, int page, int pagesie, String order, String field, ResultCallback resultCallbacks) {
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", str_token);
        addRequestKeyValue("cond", COND.COND_MOVEMENET);
        addRequestKeyValue("page", String.valueOf(page));
        addRequestKeyValue("pagesize", String.valueOf(pagesie));
        addRequestKeyValue("field", field);
        addRequestKeyValue("order", order);
        addRequestKeyValue("type", "3");
        requestPost(resultCallbacks);
    }
}
