/*
 * Displays a list of approval authenticator entries in a RecyclerView, one row per
 * ApprovalAuthenticatorData. onCreateViewHolder inflates the row layout and wraps it in the nested
 * ViewHolder, which looks up its three text views once. onBindViewHolder then fills those views
 * from the item at the given position. Account number and sort code are each built by passing
 * their key and value through one shared format string resource, while the amount is set as it is.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannono.sdk.R;

import java.util.List;

public final class ApprovalAuthenticatorAdapter extends RecyclerView.Adapter {
    private final List<ApprovalAuthenticatorData> items;
    private final LayoutInflater inflater;
    private final Context context;

    public ApprovalAuthenticatorAdapter(Context context, List<ApprovalAuthenticatorData> internalAuthenticators) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, not copied, so its size and contents at bind
        // time decide what is shown.
        this.items = internalAuthenticators;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        ViewHolder viewHolder = ((ViewHolder) holder);
        ApprovalAuthenticatorData authenticator = items.get(position);
        viewHolder.getAccountNumberView(viewHolder).setText(String.format(context.getString(R.string.cs_key_value_formatter), authenticator.accountNumberKey, authenticator.accountNumberValue));
        viewHolder.getSortCodeView(viewHolder).setText(String.format(context.getString(R.string.cs_key_value_formatter), authenticator.sortCodeKey, authenticator.sortCodeValue));
        viewHolder.getAmountView(viewHolder).setText(authenticator.amount);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cs_layout_approval_authenticator_data, parent, false);
        return new ViewHolder(view);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView accountNumberView;
        private final TextView sortCodeView;
        private final TextView amountView;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.accountNumberView = itemView.findViewById(R.id.card_details_account_number);
            this.sortCodeView = itemView.findViewById(R.id.card_details_sort_code);
            this.amountView = itemView.findViewById(R.id.card_details_amount);
        }

        /**
         * The accessors are static and take the holder as an argument instead of reading from an
         * instance.
         */
        public static TextView getAccountNumberView(ViewHolder viewHolder) {
            return viewHolder.accountNumberView;
        }

        public static TextView getSortCodeView(ViewHolder viewHolder) {
            return viewHolder.sortCodeView;
        }

        public static TextView getAmountView(ViewHolder viewHolder) {
            return viewHolder.amountView;
        }
    }
}
