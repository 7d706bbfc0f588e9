/*
 * A variant of the thumbnail strip for images given as plain file paths, which opens ImageViewer2
 * instead of ImageViewer3.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.ui.image.ImageViewer2;

import java.util.ArrayList;
import java.util.List;

public class LocalHorImgViewer extends HorImgViewer {

	public LocalHorImgViewer(Context context) {
		super(context);
	}
	
	public LocalHorImgViewer(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	@Override
	public void update(List<String> paths,ImageLoader loader,DisplayImageOptions options) {
		List<String> paths2 = new ArrayList<String>( paths == null ? 0 : paths.size() );
		if ( paths != null ) {
			for( String str : paths ) {
				paths2.add( str.startsWith("file://") || str.startsWith("http") ? str : String.format("file://%s", str) );
			}
		}
		super.update(paths2, loader, options);
	}
	
	@Override
	public void onClick(View v) {
		// context must be an Activity, since it is cast before the viewer is started.
		ImageViewer2.startActivity_((Activity)context, v.getTag() == null ? "" : v.getTag().toString(), (ArrayList<String>)paths);
	}
	
}
