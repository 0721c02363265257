/*
 * inflate walks the whole XML with a pull parser and reads each item element's attributes through
 * the PttConfig styleable. When an item's model equals Build.MODEL, its values are copied into
 * ModelConfig's static fields. Every matching item is applied in document order, so a later item
 * for the same model overrides earlier ones. Screens that read ModelConfig see these values only
 * if inflate has already run.
 */
package com.valrenia.config;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.util.Log;
import android.util.Xml;
import android.view.View;

import com.valrenia.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads the per-model settings file: the item whose model is this handset's Build.MODEL is copied
 * into ModelConfig; with no such item ModelConfig keeps its defaults.
 */
public class ModelXmlInflater {

	private Context mContext;

	public ModelXmlInflater(Context context) {
		mContext = context;
	}

	public void inflate(int resId) {
		XmlResourceParser parser = mContext.getResources().getXml(resId);
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG && parser.getName().equals("item")) {
					// Xml.asAttributeSet exposes the current tag's attributes, so they resolve
					// against the styleable like layout attributes.
					TypedArray a = mContext.getResources().obtainAttributes(Xml.asAttributeSet(parser), R.styleable.PttConfig);
					if (Build.MODEL.equals(a.getString(R.styleable.PttConfig_model))) {
						ModelConfig.model = Build.MODEL;
						// An absent attribute falls back to the current ModelConfig value, so only
						// what the item sets changes.
						ModelConfig.pttVolumeEnable = a.getBoolean(R.styleable.PttConfig_pttEnable, ModelConfig.pttVolumeEnable);
						// Unlike the others, this defaults to true rather than the current value,
						// so an item without pttButtonEnable makes the button visible.
						ModelConfig.pttButtonVisibility = a.getBoolean(R.styleable.PttConfig_pttButtonEnable, true) ? View.VISIBLE : View.GONE;
						// Checked with hasValue so an item without an action keeps the existing
						// one.
						if (a.hasValue(R.styleable.PttConfig_pttAction))
							ModelConfig.pttAction = a.getString(R.styleable.PttConfig_pttAction);
						ModelConfig.pttKeycode = a.getInt(R.styleable.PttConfig_pttKeycode, ModelConfig.pttKeycode);
						ModelConfig.resgisterEnable = a.getBoolean(R.styleable.PttConfig_registerEnable, ModelConfig.resgisterEnable);
						ModelConfig.isCanBack = a.getBoolean(R.styleable.PttConfig_isCanBack, ModelConfig.isCanBack);
						ModelConfig.screenOrientation = a.getInt(R.styleable.PttConfig_screenOrientation, ModelConfig.screenOrientation);
						ModelConfig.amplifierEnabled = a.getBoolean(R.styleable.PttConfig_amplifierEnabled, ModelConfig.amplifierEnabled);
						Log.i("ModelXmlInflater", "config for model " + Build.MODEL);
					}
					// Recycled for every item, matched or not.
					a.recycle();
				}
			}
		} catch (XmlPullParserException e) {
			// A parse error stops the walk, and settings applied before it stay.
			Log.e("ModelXmlInflater", "inflate", e);
		} catch (IOException e) {
			Log.e("ModelXmlInflater", "inflate", e);
		} finally {
			// Closes the parser on success and on either error.
			parser.close();
		}
	}
}
