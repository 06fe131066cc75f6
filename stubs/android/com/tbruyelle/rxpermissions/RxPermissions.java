/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions), which no registry serves for the support library: asks
 * Android for runtime permissions through a headless fragment and emits whether all of them were granted.
 */
package com.tbruyelle.rxpermissions;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxPermissions {

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits true once every permission is granted, false when any is refused, then completes. */
    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        // Unlike RxPermissions, which asks only when the returned Observable is subscribed, this
        // stub adds the asking fragment at once, when request() is called.
        PermissionRequest asker = new PermissionRequest();
        asker.permissions = permissions;
        activity.getSupportFragmentManager().beginTransaction().add(asker, null).commitAllowingStateLoss();
        return asker.answer;
    }

    /** Turns each item of the stream into a request for the permissions. */
    public Observable.Transformer<Object, Boolean> ensure(String... permissions) {
        return items -> items.flatMap(item -> request(permissions));
    }

    /** Asks as soon as it is added and removes itself once answered. */
    public static class PermissionRequest extends Fragment {

        private String[] permissions;
        private final PublishSubject<Boolean> answer = PublishSubject.create();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // recreated by the system without its request: nothing to ask
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            answer.onNext(granted);
            answer.onCompleted();
        }
    }
}
