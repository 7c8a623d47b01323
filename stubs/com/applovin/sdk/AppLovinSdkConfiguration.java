// Stand-in for AppLovin's AppLovinSdkConfiguration (the code reads none of its members).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
