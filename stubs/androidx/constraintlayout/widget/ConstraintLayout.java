// Stand-in for AndroidX ConstraintLayout: the framework RelativeLayout does the work; each constraint becomes the matching RelativeLayout rule.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ConstraintLayout extends RelativeLayout {
    public ConstraintLayout(Context context) {
        super(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Constraints become RelativeLayout rules only here, at addView, so fields changed
        // afterwards have no effect, unlike AndroidX ConstraintLayout, which reads them when it
        // lays out.
        if (params instanceof LayoutParams) {
            ((LayoutParams) params).toRules();
        }
        super.addView(child, index, params);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;

        public int leftToLeft = UNSET;
        public int rightToRight = UNSET;
        public int rightToLeft = UNSET;
        public int topToTop = UNSET;
        public int topToBottom = UNSET;
        public int bottomToBottom = UNSET;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        void toRules() {
            rule(leftToLeft, ALIGN_PARENT_LEFT, ALIGN_LEFT);
            rule(rightToRight, ALIGN_PARENT_RIGHT, ALIGN_RIGHT);
            rule(rightToLeft, -1, LEFT_OF);
            rule(topToTop, ALIGN_PARENT_TOP, ALIGN_TOP);
            rule(topToBottom, -1, BELOW);
            rule(bottomToBottom, ALIGN_PARENT_BOTTOM, ALIGN_BOTTOM);
        }

        private void rule(int target, int parentVerb, int siblingVerb) {
            if (target == PARENT_ID && parentVerb >= 0) {
                addRule(parentVerb);
            } else if (target != UNSET && target != PARENT_ID) {
                addRule(siblingVerb, target);
            }
        }
    }
}
