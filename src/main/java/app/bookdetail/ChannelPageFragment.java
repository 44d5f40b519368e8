/*
 * Shows one of the app's own channel pages. newInstance stores the page id, page type and title as
 * arguments. onCreate passes the first two, with the fixed app id and the inherited orgId and
 * pageIndex, to setChannelParams. onCreateView binds the layout's refresh, list and title views
 * and then sets up the list and listeners. The page load starts once the view exists and runs
 * again when app info arrives.
 */
package app.bookdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.domainname.ajvCPO3.R;

/**
 * A channel page of the app's own pages (page id dataId): the host's page data as rows, a
 * pull-to-refresh that asks the server again, and the title bar's search.
 */
public class ChannelPageFragment extends DefaultPageFragment {
   /** The app id the app's own pages go under: loadPage asks for them with it and they are saved under it. */
   private static final int OWN_APP_ID = 1573440322;

   /**
    * The fragment must be built here: onCreate and onCreateView call requireArguments, which
    * throws when no arguments were set.
    */
   public static ChannelPageFragment newInstance(int dataId, int pageType, String title) {
      Bundle args = new Bundle();
      args.putInt("PAGE_DATA_ID", dataId);
      args.putInt("PAGE_TYPE", pageType);
      args.putString("PAGE_TITLE", title);
      ChannelPageFragment fragment = new ChannelPageFragment();
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = this.requireArguments();
      // orgId and pageIndex are passed with whatever values the inherited fields hold at this
      // point.
      this.setChannelParams(args.getInt("PAGE_DATA_ID"), args.getInt("PAGE_TYPE"), OWN_APP_ID, this.orgId, this.pageIndex);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View root = inflater.inflate(R.layout.fragment_channel_page, container, false);
      // The title, saved positions, list and listeners are set only after the views are bound to
      // these ids, so this call must stay first.
      this.bindViews(root, R.id.channel_page_refresh, R.id.channel_page_list, R.id.channel_page_title_bar);
      this.titleBar.setTitle(this.requireArguments().getString("PAGE_TITLE"));
      this.restorePositions();
      this.initRecyclerView();
      this.initListeners(root);
      return root;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The page is asked for unless the saved one is under an hour old; its channels are shown
      // once the answer is saved (page_data_success), or from the database when fresh.
      this.loadPage(true);
   }

   @Override
   protected void onAppInfoLoaded() {
      // When the app info arrives, the page is loaded again, this time with false instead of the
      // true used by the first load.
      this.loadPage(false);
   }
}
