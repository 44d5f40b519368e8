/*
 * Builds the list adapter for BasePageFragment from the host PageCallback's collaborators and the
 * saved positions map, and leaves onDataLoaded empty. The class stays abstract, so subclasses
 * still supply onAppInfoLoaded.
 */
package app.bookdetail;

import android.os.Bundle;

import app.ui.adapter.SimpleListAdapter;

public abstract class DefaultPageFragment extends BasePageFragment {
   @Override
   protected SimpleListAdapter createAdapter(int dataId) {
      // The positions map is passed in here, so restorePositions has to run before
      // initRecyclerView.
      return new SimpleListAdapter(
         this.getActivity().getLifecycle(),
         dataId,
         this.getActivity(),
         this.positions,
         this,
         this.callback.getLoader(),
         this.callback.getPageMeta(),
         this.callback.getCache(),
         this.callback.getConfig(),
         this.callback.getAdapterHelper(),
         Boolean.FALSE
      );
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   protected void onDataLoaded() {
   }
}
