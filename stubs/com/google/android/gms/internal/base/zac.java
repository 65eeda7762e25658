// Stand-in for a Play services internal type: 001_app's zaa only declares a static field of it.
package com.google.android.gms.internal.base;

public class zac {
}
