/*
 * Retained fragment that holds a single PayTask2 across configuration changes. A caller stores it
 * with setSeriesSource and reads it back later with getSeriesSource.
 */
package app.content;

import android.content.Context;
import android.os.Bundle;

import base.BaseFragment;
import task.PayTask2;

public class SeriesFragment extends BaseFragment {
    private PayTask2 seriesSource;

    public SeriesFragment() {
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the same instance, and so the stored task, when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public PayTask2 getSeriesSource() {
        return seriesSource;
    }

    public void setSeriesSource(PayTask2 seriesSource) {
        this.seriesSource = seriesSource;
    }
}
