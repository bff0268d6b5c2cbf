package com.calvafen.babydiary;

import android.app.Activity;

/**
 * 所有界面的基类
 */
public class AppActivity extends Activity {

}
