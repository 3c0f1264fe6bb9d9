/*
 * Loads two lists of time records from CloudApi, one through requestFreeTimeRecords and one
 * through requestPaidTimeRecords. Each list is published through its own pair of observables: a
 * list and a loading flag. Each request method shows the shared loading animation and raises its
 * flag first. On completion it moves to the UI thread to lower the flag, dismiss the animation and
 * publish the list.
 */
package com.misaza.cloudgame.core.viewmodel;

import android.app.Activity;

import com.misaza.cloudgame.core.entity.TimeRecordInfo;
import com.eldetec.game.proguard.callback.Callback2;
import com.eldetec.game.proguard.cloud.CloudApi;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.observable.ObservableData;
import com.eldetec.game.proguard.ui.LoadingManager;

import java.util.List;

public class TimeRecordViewModel extends BaseViewModel {
    /**
     * Filled only by requestTimeRecords; recordListAlt and loadingAlt are the counterparts,
     * written only by requestTimeRecordsAlt.
     */
    public ObservableData<List<TimeRecordInfo>> recordList = new ObservableData<List<TimeRecordInfo>>();
    public ObservableData<List<TimeRecordInfo>> recordListAlt = new ObservableData<List<TimeRecordInfo>>();
    public ObservableData<Boolean> loading = new ObservableData<Boolean>();
    public ObservableData<Boolean> loadingAlt = new ObservableData<Boolean>();

    @Override
    public void onActivityCreate(Activity activity) {

    }

    public void requestTimeRecords(int type) {
        LoadingManager.getInstance().showLoadingAnimAsync();
        loading.setValue(true);
        CloudApi.requestFreeTimeRecords(type, new Callback2<List<TimeRecordInfo>>() {
            @Override
            public void complete(List<TimeRecordInfo> timeRecordInfos, String... msg) {
                // The flag is lowered before the list is set, so an observer of the list already
                // sees loading as false.
                DeviceUtils.runOnUiThread2(()->{
                    loading.setValue(false);
                    LoadingManager.getInstance().dismissLoadingAnimAsync();
                    recordList.setValue(timeRecordInfos);
                });
            }
        });
    }

    public void requestTimeRecordsAlt(int type) {
        LoadingManager.getInstance().showLoadingAnimAsync();
        loadingAlt.setValue(true);
        CloudApi.requestPaidTimeRecords(type, new Callback2<List<TimeRecordInfo>>() {
            @Override
            public void complete(List<TimeRecordInfo> timeRecordInfos, String... msg) {
                DeviceUtils.runOnUiThread2(()->{
                    loadingAlt.setValue(false);
                    LoadingManager.getInstance().dismissLoadingAnimAsync();
                    recordListAlt.setValue(timeRecordInfos);
                });
            }
        });
    }
}
