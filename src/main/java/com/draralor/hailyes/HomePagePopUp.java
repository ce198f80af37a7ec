/*
 * Shows the fares of one car type and the distance to its nearest driver, closing when cancel is
 * tapped. It parses the car-type JSON cached in SessionManager into a LoginResponse and picks the
 * entry at the index passed as the "chooser" extra.
 */
package com.draralor.hailyes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draralor.hailyes.pojo.CarsDetailList;
import com.draralor.hailyes.pojo.LoginResponse;
import com.draralor.utilities.SessionManager;
import com.google.gson.Gson;

/** The details of the car type "chooser" of the car types in the session, and the distance to its nearest driver. */
public class HomePagePopUp extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_details);
        // Car types must have been stored with storeCarTypes before this screen opens, because
        // this line parses that cached JSON.
        LoginResponse carTypes = new Gson().fromJson(new SessionManager(this).getCarTypes(), LoginResponse.class);
        // A missing "chooser" extra picks index 0. Any index given must lie within the list.
        CarsDetailList type = carTypes.getCarsdetails().get(getIntent().getIntExtra("chooser", 0));
        ((TextView) findViewById(R.id.service_type)).setText(type.getType_name());
        ((TextView) findViewById(R.id.distance)).setText(getIntent().getStringExtra("DISTANCE"));
        ((TextView) findViewById(R.id.base_fair)).setText(getString(R.string.base_fare_string) + ": " + type.getBasefare());
        ((TextView) findViewById(R.id.min_fair)).setText(getString(R.string.minimum_fare_string) + ": " + type.getMin_fare());
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
