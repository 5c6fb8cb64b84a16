// Stand-in for Qt for Android's QtActivity, which loads the app's Qt libraries on a device;
// Qt's Android runtime is a host that no registry serves.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity
{
}
