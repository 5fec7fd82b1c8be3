/*
 * Shows guide images as swipeable pages in a ViewPager and tells a listener when the user swipes
 * forward on the last image. init builds a fragment adapter from image resource ids, and each page
 * is a fragment that keeps its id in its arguments. The last page is an exit fragment whose
 * touches feed a gesture detector, and a leftward scroll there calls the listener once per touch
 * sequence. init and setAdapter both use the pager found in onCreateView, so they must run after
 * it.
 */
package com.up91.common.android.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.up91.common.android.R;

import org.apache.commons.lang3.ArrayUtils;

public class GuideFragment extends Fragment {

    private ViewPager mPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.guide, null);
        mPager = (ViewPager) v.findViewById(R.id.guide_pager);
        return v;
    }

    /**
     * images are resource ids in page order; an empty or missing list makes getCount throw once
     * the pager asks for it.
     */
    public void init(OnGuideExitListener listener, int... images) {
        GuidePagerAdapter adapter = new GuidePagerAdapter(getFragmentManager(), images);
        adapter.setOnExitLitener(listener);
        mPager.setAdapter(adapter);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.mPager.setAdapter(adapter);
    }

    /**
     * One fragment per image id; the adapter holds the exit listener so that both new and restored
     * exit pages get it.
     */
    private static class GuidePagerAdapter extends FragmentPagerAdapter {

        private int[]               mImages;

        private OnGuideExitListener mOnExitListener;

        public void setOnExitLitener(OnGuideExitListener lis) {
            this.mOnExitListener = lis;
        }

        public GuidePagerAdapter(FragmentManager fm, int... images) {
            super(fm);
            mImages = images;
        }

        @Override
        public int getCount() {
            // For example, init(listener) with no ids ends here rather than showing an empty
            // pager.
            if (ArrayUtils.isEmpty(mImages)) {
                throw new IllegalStateException("You should set the image list first");
            }
            return mImages.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Only the last position becomes the exit page: with three images, position 2 equals
            // getCount() - 1.
            return GuideImageFragment.newInstance(mImages[position], getCount() - 1 == position, this.mOnExitListener);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page the system recreated is reused without getItem: the exit page gets its
            // listener here.
            Object f = super.instantiateItem(container, position);
            if (f instanceof ExitGuideImageFragment) ((ExitGuideImageFragment) f).setOnExitListener(mOnExitListener);
            return f;
        }

    }

    public static class GuideImageFragment extends Fragment {

        private static final String IMG_RES_ID = "IMG_RES_ID";

        protected ImageView         mIVPage;

        public static GuideImageFragment newInstance(int imgResId, boolean isExitGuide, OnGuideExitListener listener) {
            GuideImageFragment f = null;
            if (isExitGuide) {
                // The listener is held in a field, not in the arguments: a fragment recreated by the
                // system gets it again when the pager adapter instantiates it.
                f = new ExitGuideImageFragment().setOnExitListener(listener);
            } else {
                f = new GuideImageFragment();
            }
            // The image id goes into the arguments, so a fragment recreated by the system can
            // still build its view.
            Bundle args = new Bundle();
            args.putInt(IMG_RES_ID, imgResId);
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.guide_element, null);
            mIVPage = (ImageView) v.findViewById(R.id.iv_guide_element);
            // The image is applied as the view's background, not as its source.
            mIVPage.setBackgroundResource(getArguments().getInt(IMG_RES_ID));

            return v;
        }

    }

    /**
     * The last page: it adds swipe detection on its image so the user can leave the guide.
     */
    public static class ExitGuideImageFragment extends GuideImageFragment {

        private OnGuideExitListener  mOnExitListener;

        private GestureDetector      mGestureDetector;

        private View.OnTouchListener mOnTouchListener;

        private DefaultGestureDetector mGestureListener;

        public ExitGuideImageFragment setOnExitListener(OnGuideExitListener lis) {
            this.mOnExitListener = lis;
            // Once onCreate has built the gesture listener, a new listener is passed on to it as
            // well; before that, only the field is set, and onCreate copies it.
            if (mGestureListener != null) mGestureListener.setOnExitListener(lis);
            return this;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            mGestureListener = new DefaultGestureDetector();
            mGestureListener.setOnExitListener(mOnExitListener);
            // Reads mOnExitListener at this point; a later setOnExitListener reaches it too.
            mGestureDetector = new GestureDetector(mGestureListener);

            mOnTouchListener = new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch on the image goes to the detector, and its result tells the view
                    // whether the event was consumed.
                    return mGestureDetector.onTouchEvent(event);
                }
            };
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = super.onCreateView(inflater, container, savedInstanceState);
            // mIVPage is only available once the view has been created
            mIVPage.setLongClickable(true);
            mIVPage.setOnTouchListener(mOnTouchListener);
            return v;
        }

    }

    /**
     * Turns the exit page's gestures into at most one exit call per touch sequence.
     */
    private static class DefaultGestureDetector extends GestureDetector.SimpleOnGestureListener {

        private OnGuideExitListener mOnExitListener;

        /**
         * Set when the listener fires and cleared on each new touch-down.
         */
        private boolean mExited;

        public void setOnExitListener(OnGuideExitListener lis) {
            mOnExitListener = lis;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            mExited = false;
            // Consuming the down event keeps the move events, which drive onScroll, coming to this
            // view.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A positive distanceX means the finger moved left, the swipe toward a next page; the
            // listener fires once a swipe.
            if ((distanceX > 0) && (mOnExitListener != null) && !mExited) {
                mExited = true;
                mOnExitListener.onGuideExit();
            }
            // The scroll is reported as not consumed, whether or not the listener fired.
            return false;
        }
    }

    /**
     * Called when the user swipes forward on the last guide page.
     */
    public static interface OnGuideExitListener {
        void onGuideExit();
    }
}
