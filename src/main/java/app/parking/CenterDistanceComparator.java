/*
 * Orders recognised text lines by how close each bounding-box centre lies to the middle of a frame
 * of the given width and height. Positions are scaled to the 0..1 range on both axes first, so
 * wide and tall frames weigh the two axes equally.
 */
package app.parking;

import android.graphics.Rect;

import java.util.Comparator;

import com.google.mlkit.vision.text.Text;

public final class CenterDistanceComparator implements Comparator {
    public final float width;
    public final float height;

    public CenterDistanceComparator(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Rect rect = ((Text.Line) obj).getBoundingBox();
        // Distance is measured in scaled units from the point (0.5, 0.5). A centred line scores 0,
        // and a line centred on a corner scores about 0.707. A missing box or a non-positive frame
        // size scores 1.0, which sorts such lines after any line centred inside the frame.
        Double distance = rect != null && width > 0.0f && height > 0.0f
                ? Math.hypot((rect.centerX() / width) - 0.5d, (rect.centerY() / height) - 0.5d) : 1.0d;
        Rect rect2 = ((Text.Line) obj2).getBoundingBox();
        Double distance2 = rect2 != null && width > 0.0f && height > 0.0f
                ? Math.hypot((rect2.centerX() / width) - 0.5d, (rect2.centerY() / height) - 0.5d) : 1.0d;
        if (distance == distance2) {
            return 0;
        }
        return distance.compareTo(distance2);
    }
}
