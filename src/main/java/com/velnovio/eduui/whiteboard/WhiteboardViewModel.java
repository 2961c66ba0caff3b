package com.velnovio.eduui.whiteboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.base.whiteboard.WhiteboardApplianceType;
import com.base.whiteboard.WhiteboardState;

/**
 * The whiteboard tool strip's state, shared by the classroom's views through the activity. In its
 * smallest form (the selected tool, the pen at first); the whiteboard issue completes it.
 */
public class WhiteboardViewModel extends ViewModel {
    private final MutableLiveData<WhiteboardState> state = new MutableLiveData<>(new WhiteboardState(WhiteboardApplianceType.Pen));

    public LiveData<WhiteboardState> getState() {
        return state;
    }
}
