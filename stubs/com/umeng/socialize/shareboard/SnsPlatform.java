// Stand-in for the Umeng share SDK (not served), a share and sign-in service: only the members
// that the app calls.
package com.umeng.socialize.shareboard;

/** An entry of the share board. */
public class SnsPlatform {
    public String mShowWord;
}
