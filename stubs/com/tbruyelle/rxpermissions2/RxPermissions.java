// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, not served by Maven Central):
// asks the user for the permissions that are not granted yet and emits whether all are granted.
package com.tbruyelle.rxpermissions2;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    private final ActivityResultLauncher<String[]> launcher;
    private ObservableEmitter<Boolean> emitter;

    /** Must be built before the activity is started (in onCreate), as the result API requires. */
    public RxPermissions(FragmentActivity activity) {
        launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            emitter.onNext(!result.containsValue(false));
            emitter.onComplete();
        });
    }

    public Observable<Boolean> request(String... permissions) {
        // Zero permissions are not rejected here, unlike RxPermissions, which throws
        // IllegalArgumentException for an empty request.
        return Observable.create(e -> {
            emitter = e;
            launcher.launch(permissions);
        });
    }
}
