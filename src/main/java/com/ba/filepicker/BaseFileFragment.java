/*
 * Defers each page's data load until two conditions meet: onViewCreated marks the view prepared,
 * and the user-visible hint is true. Both onViewCreated and setUserVisibleHint call onVisible, so
 * whichever comes last triggers lazyLoad, and isLoaded limits it to once per view. onDestroyView
 * clears both flags, so a recreated view loads again.
 */
package com.ba.filepicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A page of the picker: inflates getFragmentLayout(), binds it in initUI and loads its data in
 * lazyLoad once, when its view exists and it is the page shown.
 */
public abstract class BaseFileFragment extends Fragment {

    private boolean isPrepared;
    private boolean isLoaded;

    public abstract int getFragmentLayout();

    protected void initUI(View view) {
    }

    protected abstract void lazyLoad();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getFragmentLayout(), container, false);
        initUI(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPrepared = true;
        onVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
        isLoaded = false;
    }

    private void onVisible() {
        // A fragment's visible hint defaults to true, so a page created while already shown loads
        // straight from onViewCreated.
        if (isPrepared && getUserVisibleHint() && !isLoaded) {
            isLoaded = true;
            lazyLoad();
        }
    }
}
