/*
 * Holds one share option's title and icon value; both are set only by the two-argument constructor
 * and read back by getters that log each call.
 */
package sydaNor.digitalLocker.model;

import android.util.Log;

public class SocialShareListItem {
    private String socialShareTitle;
    private int socialShareIcon;

    /**
     * Leaves the title null and the icon 0, and no setter can change them later.
     */
    public SocialShareListItem(){
        Log.d(getClass().getName(),"constructor called");
    }

    public SocialShareListItem(String title,int icon){
        Log.d(getClass().getName(),"constructor called");
        this.socialShareTitle=title;
        this.socialShareIcon=icon;
    }

    public String getSocialShareTitle() {
        Log.d(getClass().getName(),"getSocialShareTitle called");
        return this.socialShareTitle;
    }

    public int getSocialShareIcon() {
        Log.d(getClass().getName(),"getSocialShareIcon called");
        return this.socialShareIcon;
    }
}
