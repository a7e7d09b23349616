/*
 * Builds a page from the fragment_latestpopular layout and gives its two lists horizontal layout
 * managers, without binding adapters here. newInstance and onDestroy keep a single shared instance
 * through the static frag field, in the same way as the latest page.
 */
package quametec.ringtone.wallpaper.pager;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import quametec.ringtone.wallpaper.R;

public class Popular_Fragment extends Fragment  {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String ARG_PAGE = "ARG_PAGE";


    private int mPage;

    private RecyclerView recyclerPopularWallpapers, recyclerRingtones;
    private RelativeLayout rl;

    String browserLink = "https://play.google.com/store/apps/details?id=";


    /**
     * Static slot that newInstance fills and onDestroy clears.
     */
    public static Popular_Fragment frag;

    /**
     * Returns one shared instance until it is destroyed. Arguments are set only on the first call,
     * so later calls ignore someInt and someTitle.
     */
    public static Popular_Fragment newInstance(int someInt, String someTitle) {
        if (frag == null) {
            frag = new Popular_Fragment();
            Bundle args = new Bundle();
            args.putInt(ARG_PAGE, someInt);
            args.putString("someTitle", someTitle);
            frag.setArguments(args);
        }
        return frag;

    }


    public Popular_Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on the instance having arguments, as newInstance sets them; without them
        // getArguments() returns null and this line throws.
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latestpopular, container, false);
        Log.e("View3>>>>>", "Video");
        Initializations(view);
        return view;
    }

    private void Initializations(View view) {
        recyclerPopularWallpapers = (RecyclerView) view.findViewById(R.id.recyclerPopularWallpapers);
        recyclerRingtones = (RecyclerView) view.findViewById(R.id.recyclerRingtones);
        rl = (RelativeLayout) view.findViewById(R.id.rl);
        // Both lists scroll sideways and are not reversed, so item 0 sits at the start edge.
        recyclerPopularWallpapers.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerRingtones.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroyed page is not handed out again, so its views and activity are let go.
        if (frag == this) frag = null;
    }







}
