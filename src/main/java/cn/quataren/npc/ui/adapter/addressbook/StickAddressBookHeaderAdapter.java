/*
 * Feeds sticky letter headers for the address-book list to a StickyHeaderDecoration. It reads rows
 * from the wrapped AddressBookAdapter, so both work on the same data positions. Rows with equal
 * sort letters share one header id and therefore fall under one header showing those letters.
 */
package cn.quataren.npc.ui.adapter.addressbook;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.StickyHeaderDecoration;

public class StickAddressBookHeaderAdapter implements StickyHeaderDecoration.IStickyHeaderAdapter<StickAddressBookHeaderAdapter.HeaderHolder> {

    private AddressBookAdapter adapter;
    private LayoutInflater mInflater;
    private static final String TAG = "StickAddressBookHeaderA";

    public StickAddressBookHeaderAdapter(Context context, AddressBookAdapter adapter){
        this.mInflater = LayoutInflater.from(context);
        this.adapter = adapter;
    }

    @Override
    public long getHeaderId(int position) {
        // E.g. rows "A","A","B" give the id hash("A") twice, then hash("B"), which starts a new
        // header at the third row; positions past the end of the data get id 0.
        return position < adapter.getData().size() ? adapter.getItem(position).getSortLetters().hashCode() : 0;
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.address_book_item_stick_header_layout, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int position) {
        // For positions beyond the data, the header text is left as it was.
        if(position < adapter.getData().size()){
            viewholder.tvLetter.setText(adapter.getItem(position).getSortLetters());
        }
    }

   class HeaderHolder extends RecyclerView.ViewHolder{
        public TextView tvLetter;
        public HeaderHolder(View itemView) {
            super(itemView);
            tvLetter = (TextView) itemView.findViewById(R.id.tv_letter);
        }
    }
}
