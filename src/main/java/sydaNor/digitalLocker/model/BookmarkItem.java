/*
 * Holds a bookmark's name and URL as mutable strings; every getter and setter logs its call at
 * debug level under the class name before acting.
 */
package sydaNor.digitalLocker.model;

import android.util.Log;

public class BookmarkItem {
    /**
     * Both start null until their setter runs.
     */
    private String name,url;

    public String getName() {
        Log.d(getClass().getName(),"getName called");
        return name;
    }

    public void setName(String name) {
        Log.d(getClass().getName(),"setName called");
        this.name = name;
    }

    public String getUrl() {
        Log.d(getClass().getName(),"getUrl called");
        return url;
    }

    public void setUrl(String url) {
        Log.d(getClass().getName(),"setUrl called");
        this.url = url;
    }
}
