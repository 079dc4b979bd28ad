/*
 * Serializable value describing one hobby: a name plus two int image references, one for the
 * normal icon and one for the "down" (selected) icon. HobbyAdapter treats the normal icon as the
 * hobby's identity when it tracks selection, and uses the name to match a user's stored interests.
 * Two hobbies with the same normal icon therefore count as the same selection.
 */
package com.pelnora.profile.data;

import com.base.network.okhttp.BaseEntity;

import java.io.Serializable;

public class Hobby extends BaseEntity implements Serializable {
    private int hobbyIcon;
    private int hobbyIconDown;
    private String hobbyName;

    public Hobby() {

    }

    public Hobby(int hobbyIcon, int hobbyIconDown, String hobbyName) {
        this.hobbyIcon = hobbyIcon;
        this.hobbyIconDown = hobbyIconDown;
        this.hobbyName = hobbyName;
    }


    public int getHobbyIcon() {
        return hobbyIcon;
    }

    public void setHobbyIcon(int hobbyIcon) {
        this.hobbyIcon = hobbyIcon;
    }

    public String getHobbyName() {
        return hobbyName;
    }

    public void setHobbyName(String hobbyName) {
        this.hobbyName = hobbyName;
    }

    public int getHobbyIconDown() {
        return hobbyIconDown;
    }

    public void setHobbyIconDown(int hobbyIconDown) {
        this.hobbyIconDown = hobbyIconDown;
    }


    @Override
    public String toString() {
        return "Hobby{" +
                "hobbyIcon=" + hobbyIcon +
                ", hobbyIconDown=" + hobbyIconDown +
                ", hobbyName='" + hobbyName + '\'' +
                '}';
    }
}
