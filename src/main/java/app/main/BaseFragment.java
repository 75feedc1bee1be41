/*
 * Base fragment that inflates the layout named by layoutResId, binds annotated views with
 * ButterKnife, then calls the initViews hook once the view exists. A subclass must set layoutResId
 * before onCreateView runs and can override initViews for setup that needs the bound views.
 */
package app.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

public class BaseFragment extends Fragment {

    // layout inflated in onCreateView
    protected int layoutResId;

    protected long lastLoadTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not retained across configuration changes, so the fragment and its fields are rebuilt
        // with the activity.
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResId, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    protected void initViews() {
    }
}
