/*
 * Shows the main_tab_04 layout as a static page, inflated anew on each onCreateView with nothing
 * bound to it.
 */
package com.telmelio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrivia.pinsanlang.R;

public class FragmentPage4 extends Fragment{
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {  
        // With a null parent, the root's layout_* attributes are not applied.
        View view = inflater.inflate(R.layout.main_tab_04, null);  
        return view;  
    }  

}
