/*
 * Keeps the tool panel's shared state in LiveData and sends clicked panel items through an Rx
 * PublishSubject, which delivers only to subscribers present at the time.
 */
package com.velnovio.eduui.whiteboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.base.whiteboard.ApplianceConfig;
import com.base.whiteboard.WhiteboardApplianceType;
import com.base.whiteboard.WhiteboardState;
import com.velnovio.eduui.whiteboard.adpater.ListItem;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The whiteboard tool strip's state, shared by the classroom's views through the activity: the
 * tool panel's config (tool and pen colour; the selected tool follows it, the pen at first) and
 * its clicked items.
 */
public class WhiteboardViewModel extends ViewModel {
    /**
     * Starts at the pen, so observers see a state before any config is set.
     */
    private final MutableLiveData<WhiteboardState> state = new MutableLiveData<>(new WhiteboardState(WhiteboardApplianceType.Pen));
    /**
     * Each setValue also replaces state with a WhiteboardState of the config's appliance type, so
     * state follows the last config. LiveData's postValue ends in setValue, so it does the same.
     * The config must not be null, because its type is read.
     */
    private final MutableLiveData<ApplianceConfig> configData = new MutableLiveData<ApplianceConfig>() {
        @Override
        public void setValue(ApplianceConfig value) {
            super.setValue(value);
            state.setValue(new WhiteboardState(value.getApplianceType()));
        }
    };
    private final Subject<ListItem> itemClickSubject = PublishSubject.create();

    public LiveData<WhiteboardState> getState() {
        return state;
    }

    public MutableLiveData<ApplianceConfig> getConfigData() {
        return configData;
    }

    public Subject<ListItem> getItemClickSubject() {
        return itemClickSubject;
    }
}
