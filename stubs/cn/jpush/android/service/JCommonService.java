// Stand-in for the JPush Android SDK's JCommonService (not served by Maven Central): the service
// the app declares for the push SDK; this stand-in keeps no connection, so it binds to nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
