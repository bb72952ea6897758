/*
 * A RecyclerView adapter that turns each MyAccount entry into one address card. bindItem first
 * blanks every field and the edit listener, then fills the card from one address. The address is
 * chosen in the order default shipping, default billing, then additional address. The chosen
 * address is packed into an EditAddressFragment, which opens as a bottom sheet when Edit is
 * tapped. Tapping anywhere else on the card forwards the tap to the Edit view.
 */
package com.dramerix.naheedpk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.fragment.EditAddressFragment;
import com.dramerix.naheedpk.models.MyAccount.MyAccount;

import java.util.List;

public class MyAccountAdapter extends RecyclerView.Adapter<MyAccountAdapter.MyAddressViewHolder> {


    /**
     * This must be a FragmentActivity, since the Edit click handler casts it to reach the support
     * fragment manager.
     */
    private Context context;
    private List<MyAccount> list;

    public MyAccountAdapter(Context context, List<MyAccount> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyAddressViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        return new MyAddressViewHolder(inflater.inflate(R.layout.list_myaccount_card, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MyAddressViewHolder holder, int position) {
        // A tap on the row is forwarded as a click on Edit. After the reset at the start of
        // bindItem, that does nothing when no address was found.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.textViewEdit.performClick();
            }
        });
        holder.bindItem(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class MyAddressViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewShippingType, textViewName, textViewAddress, textViewPhone, textViewArea, textViewEdit;

        public MyAddressViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewShippingType = itemView.findViewById(R.id.textViewShippingType);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewPhone = itemView.findViewById(R.id.textViewPhone);
            textViewArea = itemView.findViewById(R.id.textViewArea);
            textViewAddress = itemView.findViewById(R.id.textViewAddress);
            textViewEdit = itemView.findViewById(R.id.textViewEdit);
        }

        /**
         * Only one address is shown, in priority order: default shipping, then default billing,
         * then additional. If all three are null, the card is left blank.
         */
        public void bindItem(final MyAccount myAddress) {

            // Holders are reused, so each field is cleared first. Otherwise a card with no address
            // would still show the previous row's data.
            textViewShippingType.setText("");
            textViewName.setText("");
            textViewPhone.setText("");
            textViewAddress.setText("");
            textViewArea.setText("");
            textViewArea.setVisibility(View.GONE);
            // Clearing the listener keeps a reused card with no address from opening the previous
            // row's edit sheet.
            textViewEdit.setOnClickListener(null);

            if (myAddress.getDefaultShipping() != null) {

                textViewShippingType.setText("Default Shipping");
                // The first and last name are joined with one space, for example "Ali" and "Khan"
                // give "Ali Khan".
                textViewName.setText(myAddress.getDefaultShipping().getFirstname() + " " + myAddress.getDefaultShipping().getLastname());
                textViewPhone.setText(myAddress.getDefaultShipping().getPhone());
                // The street, city and country are joined with commas, for example "12 Main St,
                // Karachi, PK".
                textViewAddress.setText(myAddress.getDefaultShipping().getStreet() + ", " + myAddress.getDefaultShipping().getCity() + ", " + myAddress.getDefaultShipping().getCountry());

                // equalsIgnoreCase is called before the empty check, so getAreaValue must not be
                // null. An area of "Other" (in any case) or an empty one leaves the area line
                // hidden. Any other value, such as "Clifton", is shown.
                if (!myAddress.getDefaultShipping().getAreaValue().equalsIgnoreCase("other") && !TextUtils.isEmpty(myAddress.getDefaultShipping().getAreaValue())) {
                    textViewArea.setText(myAddress.getDefaultShipping().getAreaValue());
                    textViewArea.setVisibility(View.VISIBLE);
                }

                // A new fragment with its arguments is built on every bind, even if Edit is never
                // tapped. All three branches use the bundle key "additionalAddress", whichever
                // kind of address it holds.
                final BottomSheetDialogFragment fragment = new EditAddressFragment();

                Bundle bundle = new Bundle();
                bundle.putSerializable("additionalAddress", myAddress.getDefaultShipping());
                fragment.setArguments(bundle);

                textViewEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet is shown under the tag "myDialog" on the activity's support
                        // fragment manager.
                        fragment.show(((FragmentActivity)context).getSupportFragmentManager(), "myDialog");
                    }
                });

            } else if (myAddress.getDefaultBilling() != null) {

                // Billing is used only when there is no default shipping address. The steps match
                // the shipping branch.
                textViewShippingType.setText("Default Billing");
                textViewName.setText(myAddress.getDefaultBilling().getFirstname() + " " + myAddress.getDefaultBilling().getLastname());
                textViewPhone.setText(myAddress.getDefaultBilling().getPhone());
                textViewAddress.setText(myAddress.getDefaultBilling().getStreet() + ", " + myAddress.getDefaultBilling().getCity() + ", " + myAddress.getDefaultBilling().getCountry());

                if (!myAddress.getDefaultBilling().getAreaValue().equalsIgnoreCase("other") && !TextUtils.isEmpty(myAddress.getDefaultBilling().getAreaValue())) {
                    textViewArea.setText(myAddress.getDefaultBilling().getAreaValue());
                    textViewArea.setVisibility(View.VISIBLE);
                }

                final BottomSheetDialogFragment fragment = new EditAddressFragment();

                Bundle bundle = new Bundle();
                bundle.putSerializable("additionalAddress", myAddress.getDefaultBilling());
                fragment.setArguments(bundle);

                textViewEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.show(((FragmentActivity)context).getSupportFragmentManager(), "myDialog");
                    }
                });

            } else if (myAddress.getAdditionalAddress() != null) {

                // This is the last fallback. If it is also null, the card stays blank and Edit has
                // no listener.
                textViewShippingType.setText("Additional Address");
                textViewName.setText(myAddress.getAdditionalAddress().getFirstname() + " " + myAddress.getAdditionalAddress().getLastname());
                textViewPhone.setText(myAddress.getAdditionalAddress().getPhone());
                textViewAddress.setText(myAddress.getAdditionalAddress().getStreet() + ", " + myAddress.getAdditionalAddress().getCity() + ", " + myAddress.getAdditionalAddress().getCountry());

                if (!myAddress.getAdditionalAddress().getAreaValue().equalsIgnoreCase("other") && !TextUtils.isEmpty(myAddress.getAdditionalAddress().getAreaValue())) {
                    textViewArea.setText(myAddress.getAdditionalAddress().getAreaValue());
                    textViewArea.setVisibility(View.VISIBLE);
                }

                final BottomSheetDialogFragment fragment = new EditAddressFragment();

                Bundle bundle = new Bundle();
                bundle.putSerializable("additionalAddress", myAddress.getAdditionalAddress());
                fragment.setArguments(bundle);

                textViewEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.show(((FragmentActivity)context).getSupportFragmentManager(), "myDialog");
                    }
                });
            }

        }
    }
}
