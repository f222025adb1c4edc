/*
 * Fetches a list from the server when its view is created and shows it in a vertical RecyclerView.
 * loadContent sends an empty JSON request, and the response comes back through result. procesar
 * then parses it, replaces elements and installs a fresh adapter.
 */
package com.ellalio.flashmobile.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.adapters.MFVex5Adapter;
import com.ellalio.flashmobile.conns.MFRoute;
import com.ellalio.flashmobile.delegates.MFDelegate;
import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.parsers.MFVex5Parser;
import com.ellalio.flashmobile.utils.MFLog;
import com.miflashmobile.miflash.models.MFVex5Item;

import java.util.ArrayList;

import org.json.JSONObject;

public class MFVex5Fragment extends Fragment implements View.OnClickListener,
        MFDelegate {

    private Activity context;
    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private MFVex5Adapter adapter;
    private ArrayList<MFVex5Item> elements = new ArrayList<MFVex5Item>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_vex, container, false);
        context = getActivity();

        // Recycler view
        recyclerView = view.findViewById(R.id.list);
        // Lets RecyclerView skip re-measuring itself when the adapter's content changes.
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        loadContent();

        return view;
    }

    @Override
    public void onClick(View v) {

    }

    public void loadContent() {
        try {
            JSONObject jsonObject = new JSONObject();

            // The request carries no fields; an exception is only logged, and since no adapter is
            // set the list stays blank.
            MFRoute.callVex5(this, getActivity(), jsonObject);
        } catch (Exception e) {
            MFLog.e("Error calllogin: " + e.toString());
        }
    }

    @Override
    public void result(MFResponse respuesta) {
        procesar(respuesta);
    }

    private void procesar(MFResponse response) {
        // Process
        elements = MFVex5Parser.processList(response);
        adapter = new MFVex5Adapter(elements, getActivity());
        recyclerView.setAdapter(adapter);
    }

}
