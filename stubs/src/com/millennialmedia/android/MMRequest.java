// Stand-in for the Millennial Media SDK, which no registry here serves: no ad server can be reached, so it gives no ad.
package com.millennialmedia.android;

public class MMRequest {
    public void setGender(String gender) {
    }

    public void setAge(String age) {
    }
}
