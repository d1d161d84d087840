/*
 * RecyclerView adapter over a list the caller owns: it inflates item_frame cells, binds each
 * position's name and image, and gives each cell a click that fires an ACTION_VIEW intent for that
 * item's link. The list is read live, so a caller that changes it must notify the adapter.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torlero.photofuniaphotoframe.R;

import java.util.ArrayList;

/** The cells of the 3-column grids: each shows an item's image and name and opens its link. */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.Holder> {

    private final Context context;
    private final ArrayList<FrameItem> items;

    public FrameAdapter(Context context, ArrayList<FrameItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself; the parent only
        // supplies the layout parameters.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final FrameItem item = items.get(position);
        holder.name.setText(item.getName());
        Glide.with(context).load(item.getImage()).into(holder.image);
        // A new listener is set on every bind, so a recycled cell opens the link of the item it
        // now shows, not the link of an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
                } catch (ActivityNotFoundException e) {
                    // Thrown when no installed app handles the link's URI; the same message
                    // appears for any link, file links included.
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.frame_image);
            name = (TextView) view.findViewById(R.id.frame_name);
        }
    }
}
