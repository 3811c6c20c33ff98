/*
 * Shows the about page and marks its tab as selected.
 */
package com.bridevo.main;

import android.os.Bundle;

public class AboutActivity extends ParentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which looks up a view in this layout.
        setContentView(R.layout.about);
        super.onCreate(savedInstanceState);
        setUpTab(AboutUs);
    }
}
