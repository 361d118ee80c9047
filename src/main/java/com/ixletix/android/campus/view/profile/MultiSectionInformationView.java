package com.ixletix.android.campus.view.profile;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.InformationDTO;

import java.util.Map;

/**
 * A simple layout which consists of {@link #addView(String, String)} components for the view to display / get data.
 * <br>
 * <br>
 * To use this component, declare it in XML and call {@link #setInformation(InformationDTO)}. This will populate the layout with
 * the provided data. To get the changed data, call {@link #getInformation()} and the whole information object is returned with the
 * current active values - active fields also have the latest values added.
 */
public class MultiSectionInformationView extends LinearLayout {

    private InformationDTO mInformationData;

    public MultiSectionInformationView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MultiSectionInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public MultiSectionInformationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Set the information which data to display.
     *
     * @param information information data whose active sections are displayed.
     */
    public void setInformation(InformationDTO information) {
        mInformationData = information;

        inflateFields();
    }

    private void inflateFields() {
        // Earlier rows are removed so repeated calls do not stack fields. With null data the view
        // stays empty.
        removeAllViewsInLayout();
        if (mInformationData == null) {
            return;
        }

        // Rows appear in the iteration order of the active section map.
        for (Map.Entry<String, String> entry : mInformationData.getActiveSectionMap().entrySet()) {
            addView(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Get the information data with all updated values.
     *
     * @return {@link InformationDTO} which contains the information from the layout - inactive values keep their previous values.
     */
    public InformationDTO getInformation() {
        if (mInformationData == null) {
            return null;
        }

        Map<String, String> activeSectionMap = mInformationData.getActiveSectionMap();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            // The tag is the row label set in addView. Only rows whose label is still an active
            // key are written back; all other values keep their earlier contents.
            if (child.getTag() != null && child.getTag() instanceof String && activeSectionMap.containsKey(child.getTag())) {
                View valueView = child.findViewById(R.id.field_value);
                mInformationData.setValueFor((String) child.getTag(), ((TextView) valueView).getText().toString());
            }
        }

        // This is the same object given to setInformation, updated in place.
        return mInformationData;
    }

    private View addView(String label, String value) {
        // The row is inflated without attaching so it gets this layout's params, then added once
        // below.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_multi_section_information_fields, this, false);

        ((TextView) v.findViewById(R.id.field_label)).setText(label);
        ((TextView) v.findViewById(R.id.field_value)).
                setText(TextUtils.isEmpty(value) ? value : Html.fromHtml(value).toString());
        // HTML in the value is shown as plain text, so getInformation writes back the text without
        // markup. The label is also the lookup key for getInformation.
        v.setTag(label);

        addView(v);

        return v;
    }
}
