/*
 * Shows a list of product filters as rows, each with a title and the value chosen so far, and
 * opens a dialog when a row is tapped so the user can change that value. A filter titled "price"
 * gets a min/max form whose Apply and Clear buttons report through onApply. Every other filter
 * gets a list of its options, and tapping one reports through onClick. The selection lives on the
 * Option objects themselves: getView reads it when a row is bound to a filter, and the option
 * dialog writes it when a choice is made. addManufacturer and clearData set adapter-wide state
 * that changes how rows are labeled on their next bind.
 */
package com.dramerix.naheedpk.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.models.Product.Filter;
import com.dramerix.naheedpk.models.Product.Option;
import com.dramerix.naheedpk.views.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterAdapter extends BaseAdapter {
    Context context;
    List<Filter> list;
    OnItemClickListener onItemClickListener;
    /**
     * Manufacturer id set by addManufacturer. When it is non-empty, it drives the brand row's
     * label in getView and preselects the matching option in the manufacturer dialog, and in both
     * places it is parsed as an int.
     */
    private String manufacturerId;
    /**
     * Set by clearData. Once it is true, getView labels every row "All" and attaches no new click
     * listener, and nothing in this class sets it back to false.
     */
    boolean isClear=false;

    /**
     * Copies the given filters into a list of its own, so later adds or removes on the caller's
     * list do not reach the adapter. The Filter objects themselves are shared, along with their
     * option selections.
     */
    public FilterAdapter(Context context,List<Filter> list, OnItemClickListener onItemClickListener){
        this.list=new ArrayList<>();
        this.list.addAll(list);
        this.context=context;
        this.onItemClickListener=onItemClickListener;
    }

    /**
     * Only stores the id and does not call notifyDataSetChanged, so rows pick it up on their next
     * bind.
     */
    public void addManufacturer(String manufacturerId){
        this.manufacturerId=manufacturerId;
    }

    public void clearData(){
        isClear=true;
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents in place and redraws the list. The isClear flag keeps whatever value
     * it had.
     */
    public void addData(List<Filter> list){
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The conditional yields list.size() either way, because a size is never negative.
        return list.size()>0?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            // An existing view keeps its previous label and tag, and the tag check below relies on
            // that.
            convertView= LayoutInflater.from(context).inflate(R.layout.list_row_filter,parent,false);
        }
        final Filter filter=list.get(position);

        TextView txtTitle=convertView.findViewById(R.id.txt_title);
        TextView txt_value=convertView.findViewById(R.id.txt_value);
        txtTitle.setTypeface(ResourcesCompat.getFont(context,R.font.proximanova_regular));
        txt_value.setTypeface(ResourcesCompat.getFont(context,R.font.proximanova_regular));
        txtTitle.setText(filter.getTitle());
        if (!txt_value.getText().toString().equalsIgnoreCase("All")){
            txtTitle.setText(txtTitle.getText());
        }

        // A recycled row bound to another filter starts from that filter's selected option or "All".
        if (!filter.getKey().equals(convertView.getTag())){
            convertView.setTag(filter.getKey());
            txt_value.setText("All");
            if (filter.getOptions()!=null){
                for (Option option:filter.getOptions()){
                    if (option.isSelected()){
                        txt_value.setText(option.getDisplay());
                    }
                }
            }
        }

        // With a manufacturer id set, the row titled "brand" whose key is "manufacturer" shows the
        // display text of the option whose value matches the id. A "brand" row with any other key
        // keeps its label.
        if (!TextUtils.isEmpty(manufacturerId)){
            if (filter.getTitle().equalsIgnoreCase("brand")){
                if (filter.getKey().equalsIgnoreCase("manufacturer")){
                    for (int i=0;i<filter.getOptions().size();i++){
                        // Compares the two as integers, so an option value "012" matches an id of
                        // "12". A non-numeric value or id throws NumberFormatException.
                        if (Integer.parseInt(filter.getOptions().get(i).getValue())==Integer.parseInt(manufacturerId)){
                            txt_value.setText(filter.getOptions().get(i).getDisplay());
                        }
                    }
                }
            }else{
                // While a manufacturer id is set, every row not titled "brand" is relabeled "All",
                // whatever option it had selected.
                txt_value.setText("All");
            }
        }

        if (!isClear){
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A new map for each dialog. The price buttons fill it with this filter's key
                    // alone.
                    final Map<String,String> map=new HashMap<>();
                    final Dialog dialog=new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Touches outside the dialog do not dismiss it. The close text and a completed
                    // Apply or Clear do.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setContentView(R.layout.dialog_filter);
                    TextView txtClose=dialog.findViewById(R.id.txt_close);
                    TextView txtCategory=dialog.findViewById(R.id.txt_category);
                    txtClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                    if (filter.getTitle().trim().equalsIgnoreCase("price")){
                        txtCategory.setText("Filter By Price");
                        LinearLayout layoutPrice=dialog.findViewById(R.id.linearPrice);
                        final EditText edt_min=dialog.findViewById(R.id.edt_min);
                        final EditText edt_max=dialog.findViewById(R.id.edt_max);
                        // Posted so the cursor moves to the end of the text only after any value
                        // set below has been applied.
                        edt_min.post(new Runnable() {
                            @Override
                            public void run() {
                                edt_min.setSelection(edt_min.getText().length());
                            }
                        });

                        edt_max.post(new Runnable() {
                            @Override
                            public void run() {
                                edt_max.setSelection(edt_max.getText().length());
                            }
                        });
                        Button btnClear=dialog.findViewById(R.id.btn_clear);
                        Button btnApply=dialog.findViewById(R.id.btn_apply);
                        // Refills the form from the row label, which must contain a hyphen. For
                        // "100 - 500", indexOf("-") is 4, so min is substring(0,3) = "100" and max
                        // is " 500", which is trimmed to "500".
                        if (!TextUtils.isEmpty(txt_value.getText()) && !txt_value.getText().equals("All")){
                            String min=txt_value.getText().toString().substring(0,txt_value.getText().toString().indexOf("-")-1);
                            String max=txt_value.getText().toString().substring(txt_value.getText().toString().indexOf("-")+1,txt_value.getText().length());
                            edt_min.setText(min.trim());
                            edt_max.setText(max.trim());
                        }

                        btnApply.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Checks run in order: min greater than max is rejected first,
                                // then a min below 1. For example, 0.5 and 10 fails the second
                                // check, while 100 and 500 passes and is applied.
                                if (!TextUtils.isEmpty(edt_min.getText()) && !TextUtils.isEmpty(edt_max.getText())){
                                    if (Double.parseDouble(edt_min.getText().toString())>Double.parseDouble(edt_max.getText().toString())){
                        MyToast.makeText(context,"Maximum value can not be less than minimum value...", Toast.LENGTH_SHORT,MyToast.Type.ERROR).show();
                                    }else if (Double.parseDouble(edt_min.getText().toString())<1){
                        MyToast.makeText(context,"Minimum value should be great than zero...", Toast.LENGTH_SHORT,MyToast.Type.ERROR).show();
                                    }else if (Double.parseDouble(edt_max.getText().toString())>0){
                                        // The label becomes, for example, "100 - 500", while the
                                        // map gets "100-500" because every space is removed.
                                        txt_value.setText(edt_min.getText()+" - "+ edt_max.getText());
                                        map.put(filter.getKey(),txt_value.getText().toString().trim().replace(" ",""));
                                        onItemClickListener.onApply(map);
                                        dialog.dismiss();
                                    }
                                }else{
                                    // If either field is empty, the map gets "All", but no
                                    // callback fires and the dialog stays open.
                                    map.put(filter.getKey(),"All");
                                }

                            }
                        });

                        btnClear.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Does nothing when both fields are already empty. Otherwise it
                                // resets the label, reports key → "All" through onApply and closes
                                // the dialog.
                                if (!TextUtils.isEmpty(edt_min.getText()) || !TextUtils.isEmpty(edt_max.getText())){
                                    edt_min.getText().clear();
                                    edt_max.getText().clear();
                                    txt_value.setText("All");
                                    map.put(filter.getKey(),"All");
                                    onItemClickListener.onApply(map);
                                    dialog.dismiss();
                                }
                            }
                        });
                        layoutPrice.setVisibility(View.VISIBLE);
                    }else{
                        ListView listData=dialog.findViewById(R.id.list_data);
                        listData.setVisibility(View.VISIBLE);
                        txtCategory.setText(filter.getTitle());
                        // This list adapter inflates a fresh row on every getView call, so a check
                        // mark never carries over from another option's row.
                        listData.setAdapter(new BaseAdapter() {
                            @Override
                            public int getCount() {
                                return filter.getOptions().size();
                            }

                            @Override
                            public Object getItem(int position) {
                                return filter.getOptions().get(position);
                            }

                            @Override
                            public long getItemId(int position) {
                                return 0;
                            }

                            @Override
                            public View getView(final int position, View convertView, ViewGroup parent) {
                                convertView= LayoutInflater.from(context).inflate(R.layout.list_dialog_filter_row,parent,false);

                                TextView txtValue=convertView.findViewById(R.id.txt_value);
                                final TextView txt_check=convertView.findViewById(R.id.txt_check);
                                txtValue.setTypeface(ResourcesCompat.getFont(context,R.font.proximanova_regular));
                                txtValue.setText(filter.getOptions().get(position).getDisplay());

                                // On the manufacturer filter, while no option is selected yet,
                                // marks as selected every option whose value equals
                                // manufacturerId, ignoring case. The parseInt guard throws if the
                                // id is not numeric.
                                if (manufacturerId!=null && Integer.parseInt(manufacturerId)>0 && filter.getKey().equalsIgnoreCase("manufacturer")){
                                    boolean hasSelection=false;
                                    for (Option option:filter.getOptions()){
                                        hasSelection|=option.isSelected();
                                    }
                                    for (int i=0;i<filter.getOptions().size();i++){
                                        if (!hasSelection && filter.getOptions().get(i).getValue().equalsIgnoreCase(manufacturerId)){
                                           filter.getOptions().get(i).setSelected(true);
                                        }
                                    }
                                }

                                convertView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Clears every selection before marking the tapped option,
                                        // so at most one option of this filter is selected
                                        // afterwards.
                                        for (int i=0;i<filter.getOptions().size();i++){
                                            if (filter.getOptions().get(i).isSelected()){
                                                filter.getOptions().get(i).setSelected(false);
                                            }
                                        }

                                        // Writes straight to the outer row's label, so the new
                                        // choice shows without rebinding the filter list.
                                        txt_value.setText(filter.getOptions().get(position).getDisplay());
                                        filter.getOptions().get(position).setSelected(true);
                                        txt_check.setVisibility(View.VISIBLE);
                                        final Map<String,String> map=new HashMap<>();
                                        map.put(filter.getKey(),filter.getOptions().get(position).getValue());
                                        // Sends the option's raw value, not its display text,
                                        // under the filter key. Option picks go to onClick,
                                        // whereas price changes go to onApply.
                                        onItemClickListener.onClick(map);
                                        dialog.dismiss();
                                    }
                                });

                                // Only selected options show the check mark. Any other row shows
                                // whatever visibility the row layout gives it.
                                if (filter.getOptions().get(position).isSelected()){
                                    txt_check.setVisibility(View.VISIBLE);
                                }

                                return convertView;
                            }
                        });
                    }


                    dialog.show();
                }
            });
        }else{
            // Cleared rows always read "All".
            txt_value.setText("All");
        }

        return convertView;
    }

    /**
     * Callbacks for the two dialog kinds. Each receives a single-entry map of filter key to chosen
     * value, or "All".
     */
    public interface OnItemClickListener {
        void onApply(Map<String, String> map);
        void onClick(Map<String, String> map);
    }


}
