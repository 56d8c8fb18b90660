/*
 * Shows a list of Define.Classify entries as a five-column vertical grid and, when one is tapped,
 * opens one of two activities with that entry's text and id. getInstance packs the list and a type
 * number into the arguments, and onCreateView reads them back. initView then builds the grid on
 * that same list, and initEvent wires the tap. That order is required because the listener is set
 * on the adapter that initView creates.
 */
package com.dorrivik.zhuangjialian_yh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.LoggerUtil;
import com.dorrivik.zhuangjialian_yh.activity.ClassifyActivity;
import com.dorrivik.zhuangjialian_yh.activity.ClassifyShopListActivity;
import com.dorrivik.zhuangjialian_yh.adapter.ClassifyAdapter;
import com.dorrivik.zhuangjialian_yh.adapter.FullyGridLayoutManager;
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.thread.HttpInterface;

import java.util.ArrayList;
import java.util.List;

public class ClassifyFragment extends BaseFragment {
    /**
     * Kept across onCreateView calls so the layout and its setup are built once per fragment
     * instance.
     */
    private View rootView;
    private RecyclerView classifyRecycler;
    private List<Define.Classify> data = new ArrayList<>();
    private ClassifyAdapter adapter;
    private HttpInterface httpInterface;
    private int type = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment; without this check, data would be
        // appended from the arguments a second time and the adapter rebuilt.
        if (rootView == null) {
            // If no inflater is passed in, the activity's inflater is used.
            rootView = (inflater == null ? getActivity().getLayoutInflater() : inflater).inflate(R.layout.fragment_classify, null);
            httpInterface = new HttpInterface(getContext());
            // The arguments must come from getInstance; without them getArguments() is null and
            // this line throws.
            data.addAll((ArrayList<Define.Classify>) getArguments().getSerializable("data"));
            // Replaces the field's starting 1; getInstance always stores a type, and a missing key
            // would read as 0, which takes the default branch.
            type = getArguments().getInt("type");
            initView(rootView);
            initEvent();
            initData();
        }
        return rootView;
    }

    /**
     * Copies datas into the fragment's arguments, so later changes to the caller's list do not
     * reach the grid and a fragment that the system makes again shows the same. A null datas
     * throws here. type 2 opens ClassifyShopListActivity; 1 and any other value open
     * ClassifyActivity.
     */
    public static ClassifyFragment getInstance(List<Define.Classify> datas, int type) {
        ClassifyFragment fragment = new ClassifyFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", new ArrayList<>(datas));
        args.putInt("type", type);
        fragment.setArguments(args);
        LoggerUtil.e("ClassifyFragment getInstance", "" + datas.size());
        // A new fragment has not yet run onCreateView, so rootView is null here and this log is
        // written on every call.
        if (fragment.rootView == null) LoggerUtil.e("ClassifyFragment getInstance", "rootview is null");
        return fragment;
    }

    public void initView(View rootView) {
        classifyRecycler = rootView.findViewById(R.id.recyclerView);
        // Five cells per row; with 12 entries the grid shows rows of 5, 5 and 2.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 5);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter holds this same list object, so it shows the entries read from the arguments.
        adapter = new ClassifyAdapter(data);
        LoggerUtil.e("ClassifyFragment initView", "" + data.size());

        classifyRecycler.setAdapter(adapter);
        classifyRecycler.setLayoutManager(manager);
    }

    public void initEvent() {
        // The tapped entry's id is sent as the "oid" extra and its text as "text", whichever
        // activity type selects.
        adapter.setOnMyItemClickListener((view, position, id, text) -> {
            Class targetActivity;
            switch (type) {
                case 1:
                    targetActivity = ClassifyActivity.class;
                    break;
                case 2:
                    targetActivity = ClassifyShopListActivity.class;
                    break;
                default:
                    targetActivity = ClassifyActivity.class;
                    break;
            }
            Intent intent = new Intent(getContext(), targetActivity);
            intent.putExtra("text", text);
            intent.putExtra("oid", id);
            startActivity(intent);
        });
    }


    public void initData() {

    }
}
