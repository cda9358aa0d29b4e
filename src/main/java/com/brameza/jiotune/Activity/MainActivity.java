package com.brameza.jiotune.Activity;

import android.app.Activity;

/** The screen a tap on a contact returns to. */
public class MainActivity extends Activity {
}
