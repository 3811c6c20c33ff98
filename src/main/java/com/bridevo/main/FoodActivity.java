/*
 * Shows the food recommendation layout under the shared tabs with the Food tab marked selected.
 */
package com.bridevo.main;

import android.os.Bundle;

public class FoodActivity extends ParentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.food_recommand);
        super.onCreate(savedInstanceState);
        setUpTab(Food);
    }
}
