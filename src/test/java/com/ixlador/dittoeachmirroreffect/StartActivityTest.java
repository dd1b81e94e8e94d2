/*
 * Robolectric tests of the pick flow on the first screen. Pressing pick must request any image
 * through ACTION_PICK for a result, and that result decides whether CropActivity opens. The first
 * test answers with a real blue PNG, then opens the resulting crop intent in a CropActivity of its
 * own. The second test cancels the pick and expects nothing else to start.
 */
package com.ixlador.dittoeachmirroreffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void pickedPhotoOpensCropScreen() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.pick).performClick();
        // Pops the request made for a result, whose intent is needed to route the answer back
        // through receiveResult.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Uri photo = Uri.parse(TestPictures.png(TestPictures.solid(100, 50, Color.BLUE), "photo.png"));
        // receiveResult delivers the code and data to the activity as the result for that request.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.toString(), crop.getStringExtra("image_Uri"));
        // The getter's default is true, so reading false proves the activity put the flag as
        // false.
        assertFalse(crop.getBooleanExtra("CommingFromImageSelection", true));
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        // A single child under crop_it after setup is what the test takes as the crop screen
        // having been built.
        assertEquals(1, ((ViewGroup) cropActivity.findViewById(R.id.crop_it)).getChildCount());
    }

    @Test
    public void cancelledPickStaysOnStart() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.pick).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The request made for a result also sits in the plain started queue, so it serves to
        // match the cancelled result; with null data, nothing may start.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
    }
}
