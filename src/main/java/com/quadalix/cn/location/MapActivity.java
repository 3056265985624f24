package com.quadalix.cn.location;

/**
 * Shows one point on the map (extras latitude and longitude as double, addressName), as the
 * sign, field check-in, customer, memo and collaboration screens open it. The point screen is
 * NavigationActivity, which reads the same extras and also offers the route to the point.
 */
public class MapActivity extends NavigationActivity {
}
