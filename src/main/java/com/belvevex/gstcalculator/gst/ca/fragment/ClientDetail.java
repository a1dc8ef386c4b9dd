/*
 * Loads the clients for the user id stored under "userid" from a server, shows them in a
 * searchable list, and lets each row be opened, edited or deleted. getData sends a Volley GET,
 * copies the parsed rows into searchDetails, sorts them and builds a fresh ClientAdapter over that
 * same list. The adapter keeps a copy of all rows taken when it is built, and each search refills
 * the shared list from that copy, so a search only narrows what is shown. Edits come back through
 * onActivityResult with request code 101 and reload everything, while a delete calls the server
 * and then removes the row from both lists.
 */
package com.belvevex.gstcalculator.gst.ca.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.belvevex.gstcalculator.gst.ca.Activity.EditClientData;
import com.belvevex.gstcalculator.gst.ca.Activity.MainActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.Message;
import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Model.Clientdetail;
import com.belvevex.gstcalculator.gst.ca.Model.Clientdetail.Responsedataclient;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own query listener, so every keystroke in the search box reaches
 * onQueryTextChange.
 */
public class ClientDetail extends Fragment implements SearchView.OnQueryTextListener {

  /**
   * RecyclerView of client rows, made visible only when a load returns at least one client.
   */
  private RecyclerView client;
  public ClientAdapter clientAdapter;
  private HistoryDetail database;
  /**
   * Both the load in getData and the delete in deletedata are added to this queue.
   */
  RequestQueue requestQueue;
  private TextView noclient;
  private LinearLayout loader;
  /**
   * Opens the message screen; hidden while loading and whenever there are no clients.
   */
  private FloatingActionButton sendmsg;
  /**
   * search is the SearchView itself, while searchview is the CardView that getData and deletedata
   * show or hide; their layout ids are crossed the same way.
   */
  private SearchView search;
  private CardView searchview;
  private TextView totalclient;
  /**
   * Holds the "returntype" extra of the host activity's intent, read in onCreateView only when
   * that intent carries extras.
   */
  private String retntype;
  /**
   * Shared with the adapter: setadapter passes this very list, so filter() and deletedata both
   * change what is displayed by editing it.
   */
  List<Responsedataclient> searchDetails = new ArrayList<>();

  /**
   * initView must bind the views before getData runs, because the load touches loader and sendmsg
   * at once and its callbacks touch the rest.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_client_detail, container, false);
    if (getActivity().getIntent().getExtras() != null) {
      retntype = getActivity().getIntent().getStringExtra("returntype");
    }
    initView(view);
    Adsviewer.hideKeyboard(getActivity());
    getData();
    clickListner();

    return view;
  }

  /**
   * Only sendmsg gets a listener here; row, edit and delete clicks are wired per row in
   * onBindViewHolder.
   */
  private void clickListner() {
    sendmsg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getActivity(), Message.class);
        // The intent is handed to Adsviewer.showInterAds instead of being started here.
        Adsviewer.showInterAds(getActivity(), intent);
      }
    });
  }

  /**
   * Shows the loader and requests the clients for the stored user id; called when the view is
   * created and again after a successful edit.
   */
  private void getData() {
    loader.setVisibility(View.VISIBLE);
    sendmsg.setVisibility(View.GONE);
    try {
      StringRequest request = new StringRequest(Request.Method.GET, MyApplication.getclient() + "id=" + DataProccessor.getStr("userid"), new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

          // The old rows go before parsing, and because the current adapter shares this list, its
          // displayed rows go with them.
          if (searchDetails != null) {
            searchDetails.clear();
          }

          try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            // An empty account is signalled by this status string; otherwise status holds the list
            // of client objects that Gson reads below.
            if (status.equals("No Data Found")) {
              noclient.setVisibility(View.VISIBLE);
              loader.setVisibility(View.GONE);
              sendmsg.setVisibility(View.GONE);
              totalclient.setVisibility(View.GONE);
            } else {
              loader.setVisibility(View.GONE);
              // The parsed result is kept in the shared CommonObject.clientdetail as well as
              // copied row by row into searchDetails.
              CommonObject.clientdetail = new Gson().fromJson(response, Clientdetail.class);
              for (int i = 0; i < CommonObject.clientdetail.status.size(); i++) {

                // The constructor takes the thirteen fields by position, so this order must match
                // its parameter list.
                Responsedataclient responsedata = new Responsedataclient(CommonObject.clientdetail.status.get(i).uid,
                    CommonObject.clientdetail.status.get(i).gst_num,
                    CommonObject.clientdetail.status.get(i).phone,
                    CommonObject.clientdetail.status.get(i).tax_type,
                    CommonObject.clientdetail.status.get(i).id,
                    CommonObject.clientdetail.status.get(i).name,
                    CommonObject.clientdetail.status.get(i).Client_Type,
                    CommonObject.clientdetail.status.get(i).Return_Lprd,
                    CommonObject.clientdetail.status.get(i).Return_Ltype,
                    CommonObject.clientdetail.status.get(i).Return_Ldate,
                    CommonObject.clientdetail.status.get(i).Return_Rprd,
                    CommonObject.clientdetail.status.get(i).Return_Rtype,
                    CommonObject.clientdetail.status.get(i).Return_Rdate);

                searchDetails.add(responsedata);

              }
              // The status list can still be empty; then the empty message shows and the search
              // card stays hidden, though the adapter is still built below.
              if (searchDetails.size() == 0) {
                noclient.setVisibility(View.VISIBLE);
                searchview.setVisibility(View.GONE);
                totalclient.setVisibility(View.GONE);
              } else {
                client.setVisibility(View.VISIBLE);
                searchview.setVisibility(View.VISIBLE);
                totalclient.setVisibility(View.VISIBLE);
                totalclient.setText("Total Clients : " + searchDetails.size());
              }
              // Sort by uid, descending
              Collections.sort(searchDetails, new Comparator<Responsedataclient>() {
                @Override
                public int compare(Responsedataclient responsedata, Responsedataclient responsedata1) {
                  // uid is compared as text, not as a number, with the second row first to reverse
                  // the order: uids "10", "9", "2" end up as "9", "2", "10".
                  return responsedata1.uid.compareToIgnoreCase(responsedata.uid);
                }
              });
              // The list, and then the adapter, is built only here. Until then clientAdapter is null.
              sendmsg.setVisibility(View.VISIBLE);
              setadapter();
            }
          } catch (JSONException e) {
            // Reached when the body is not a JSON object or has no "status" key.
            loader.setVisibility(View.GONE);
            e.printStackTrace();
            // The list was cleared above, so the adapter is told, and the user is told why.
            if (clientAdapter != null) {
              clientAdapter.notifyDataSetChanged();
            }
            // Snackbars anchor on the static MainActivity.rlmain view rather than on this
            // fragment's view.
            Snackbar.make(MainActivity.rlmain, "Parsing error! \nPlease try again after some time!!", Snackbar.LENGTH_LONG).show();
          }
        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          // The loader is hidden for every error before the message is chosen.
          loader.setVisibility(View.GONE);
          String message = "Cannot connect to Internet...\nPlease check your connection!";
          // NetworkError, AuthFailureError and NoConnectionError keep the default connection
          // message; an error of any type not listed here leaves the message empty.
          if (error instanceof NetworkError) {
          } else if (error instanceof ServerError) {
            message = "The server could not be found. \nPlease try again after some time!!";
          } else if (error instanceof AuthFailureError) {
          } else if (error instanceof ParseError) {
            message = "Parsing error! \nPlease try again after some time!!";
          } else if (error instanceof NoConnectionError) {
          } else if (error instanceof TimeoutError) {
            message = "Connection TimeOut! \nPlease check your internet connection.";
          } else {
            message = "";
          }
          Snackbar.make(MainActivity.rlmain, message, Snackbar.LENGTH_LONG).show();
        }
      });
      // Each attempt waits up to 10000 ms, with Volley's default retry count and backoff
      // multiplier.
      request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      requestQueue.add(request);
    } catch (Exception e) {
      // Reached only if building or queueing the request throws; network failures arrive in
      // onErrorResponse instead.
      String message = "Cannot connect to Internet...\nPlease check your connection!";
      Snackbar.make(MainActivity.rlmain, message, Snackbar.LENGTH_LONG).show();
    }
  }

  /**
   * Wraps searchDetails itself, not a copy, so the adapter's filter snapshot holds the rows as
   * sorted at this moment; a new layout manager is set on each call.
   */
  public void setadapter() {
    clientAdapter = new ClientAdapter(searchDetails);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
    client.setLayoutManager(linearLayoutManager);
    client.setAdapter(clientAdapter);
    clientAdapter.notifyDataSetChanged();
  }

  /**
   * Binds the views, wires the search listener, creates the HistoryDetail helper and tints the
   * search box.
   */
  private void initView(View view) {
    // Each view creation takes the app's one request queue.
    requestQueue = MyApplication.requestQueue;
    client = view.findViewById(R.id.clientdetail);
    noclient = view.findViewById(R.id.txtnoclient);
    loader = view.findViewById(R.id.loader);
    sendmsg = view.findViewById(R.id.sendmsg);
    search = view.findViewById(R.id.searchview);
    searchview = view.findViewById(R.id.search);
    totalclient = view.findViewById(R.id.tltclient);
    search.setOnQueryTextListener(this);
    database = new HistoryDetail(getActivity());
    // search_button and search_src_text are the AppCompat SearchView's own inner ids, used to
    // colour its icon and text with colorPrimary.
    ImageView magImage = search.findViewById(R.id.search_button);
    magImage.setColorFilter(getActivity().getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
    SearchView.SearchAutoComplete autoCompleteTextView = search.findViewById(R.id.search_src_text);
    autoCompleteTextView.setHintTextColor(getResources().getColor(R.color.colorPrimary));
    autoCompleteTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
  }

  /**
   * Closes Adsviewer's shared progress dialog if one is set, and hides the keyboard each time the
   * screen comes back.
   */
  @Override
  public void onResume() {
    if (Adsviewer.progressDialog != null) {
      Adsviewer.progressDialog.dismiss();
    }
    Adsviewer.hideKeyboard(getActivity());
    super.onResume();
  }


  /**
   * pos is an index into the list as currently shown, which may be filtered. The row itself is
   * kept, since the search text may change before the server answers; it is removed only then.
   * A failed delete leaves the list as it was.
   */
  private void deletedata(String id, int pos) {
    Responsedataclient row = searchDetails.get(pos);
    // The delete is a GET with the id as a query parameter; the delete button passes the row's
    // uid.
    StringRequest request = new StringRequest(Request.Method.GET, MyApplication.deleteclient() + "id=" + id, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        // searchDetails is the adapter's list, so removing from it updates the rows directly;
        // the row also leaves the adapter's snapshot, which filter() refills the list from.
        searchDetails.remove(row);
        clientAdapter.arraylist.remove(row);
        // pos is the index from when the row was bound; the range notice covers the rows from pos
        // onward so their positions rebind.
        clientAdapter.notifyItemRemoved(pos);
        clientAdapter.notifyItemRangeChanged(pos, searchDetails.size());
        clientAdapter.notifyDataSetChanged();
        // Updates the empty state and total from all clients, not only the ones a search shows.
        if (clientAdapter.arraylist.size() == 0) {
          searchview.setVisibility(View.GONE);
          noclient.setVisibility(View.VISIBLE);
          sendmsg.setVisibility(View.GONE);
          totalclient.setVisibility(View.GONE);
        } else {
          searchview.setVisibility(View.VISIBLE);
          noclient.setVisibility(View.GONE);
          sendmsg.setVisibility(View.VISIBLE);
          totalclient.setVisibility(View.VISIBLE);
          totalclient.setText("Total Clients : " + clientAdapter.arraylist.size());
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
      }
    });
    requestQueue.add(request);
  }

  /**
   * Code 101 comes from the edit button: a saved edit reloads the whole list from the server,
   * while a cancel only shows a toast.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 101) {
      if (resultCode == Activity.RESULT_OK) {
        getData();
      }
      if (resultCode == Activity.RESULT_CANCELED) {
        Toast.makeText(getActivity(), "Update Cancelled", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    // clientAdapter exists only after a successful load with clients. The search card stays hidden until
    // then.
    clientAdapter.filter(newText);
    // Returning false leaves the SearchView's default handling in place.
    return false;
  }

  @Override
  public void onPause() {
    Adsviewer.hideKeyboard(getActivity());
    super.onPause();
  }

  /**
   * Submitting adds nothing, since the list is already filtered on every change.
   */
  @Override
  public boolean onQueryTextSubmit(String query) {
    return false;
  }

  /**
   * clientList is the live list being shown. arraylist is a copy of all rows taken at
   * construction and is used as the source for filtering.
   */
  public class ClientAdapter extends RecyclerView.Adapter<ClientAdapter.Vieeholder> {

    /**
     * The same object as searchDetails; getItemCount, binding and filter all work on it.
     */
    private List<Responsedataclient> clientList = null;
    /**
     * Filled once in the constructor and changed afterwards only by deletedata.
     */
    private ArrayList<Responsedataclient> arraylist;

    @Override
    public int getItemCount() {
      return clientList.size();
    }

    /**
     * Redraws every row; the delete button calls it right after queueing the request, before the
     * server answers.
     */
    public void refresh() {
      notifyDataSetChanged();
    }

    /**
     * The snapshot is taken from whatever the list holds now, so an adapter built before the list
     * is filled would leave search nothing to restore.
     */
    public ClientAdapter(List<Responsedataclient> clientList) {
      this.clientList = clientList;
      this.arraylist = new ArrayList<Responsedataclient>();
      this.arraylist.addAll(this.clientList);
    }

    @Override
    public Vieeholder onCreateViewHolder(ViewGroup parent, int viewType) {
      Context context = parent.getContext();
      LayoutInflater inflater = LayoutInflater.from(context);
      View rowView = inflater.inflate(R.layout.historynew, parent, false);
      return new Vieeholder(rowView);
    }

    /**
     * Each text field gets a red placeholder when its value is missing: tax_type null or empty,
     * name null or empty, or phone null or "0".
     */
    @Override
    public void onBindViewHolder(ClientAdapter.Vieeholder holder, int position) {
      String type;
      type = clientList.get(position).tax_type;
      if (type != null) {
        // The tax type is shown upper-cased, so "regular" displays as "REGULAR".
        type = type.toUpperCase();
      }
      String gstname;
      gstname = clientList.get(position).name;
      String phone;
      phone = clientList.get(position).phone;


      if (type != null && !type.isEmpty()) {
        holder.type.setTextColor(getResources().getColor(R.color.txtcolor));
      } else {
        holder.type.setTextColor(getResources().getColor(R.color.red));
        type = "Please update your GST Type.";
      }
      if (gstname != null && !gstname.isEmpty()) {
        holder.name.setTextColor(getResources().getColor(R.color.colorPrimary));
      } else {
        holder.name.setTextColor(getResources().getColor(R.color.red));
        gstname = "Please enter Client name.";
      }
      // A phone stored as "0" counts as missing, like null, but an empty string is shown as it is.
      if (phone != null && !phone.equals("0")) {
        holder.number.setTextColor(getResources().getColor(R.color.txtcolor));
      } else {
        holder.number.setTextColor(getResources().getColor(R.color.red));
        phone = "Please enter phone number.";
      }

      // A client without a GST number shows an empty line there.
      final String gstin = clientList.get(position).gst_num == null ? "" : clientList.get(position).gst_num.toUpperCase();
      holder.gstnu.setText(gstin);
      holder.type.setText(type);
      holder.name.setText(gstname);
      holder.number.setText(phone);
      holder.name.setSelected(true);
      // Tapping the row stores its GSTIN in CommonObject.gstnu and under the "gstnu" key of
      // DataProccessor, loads the BelveVex fragment, reveals two navigation items and selects one
      // of them.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // gstin is the upper-cased number, or an empty string when the row has none.
          CommonObject.gstnu = gstin;
          DataProccessor.setStr("gstnu", gstin);
          ((MainActivity) getActivity()).loadFragment(new BelveVex());
          MainActivity.navigation.getMenu().findItem(R.id.belveVex).setVisible(true);
          MainActivity.navigation.getMenu().findItem(R.id.gstreturndetail).setVisible(true);
          MainActivity.navigation.setSelectedItemId(R.id.belveVex);
        }
      });
      // Edit opens EditClientData for a result with code 101, passing six of the row's fields as
      // extras.
      holder.edit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(getActivity(), EditClientData.class);
          // Reads from searchDetails, which is the same list as clientList, so filtered
          // positions line up.
          intent.putExtra("gstnu", searchDetails.get(position).gst_num);
          intent.putExtra("gstname", searchDetails.get(position).name);
          intent.putExtra("gstclntnu", searchDetails.get(position).phone);
          intent.putExtra("gsttype", searchDetails.get(position).tax_type);
          intent.putExtra("gstclntid", searchDetails.get(position).uid);
          intent.putExtra("gstclnttype", searchDetails.get(position).Client_Type);
          startActivityForResult(intent, 101);
        }
      });
      // position is fixed when the row is bound, so it is the row's index in the list as shown at
      // that time.
      holder.delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          deletedata(clientList.get(position).uid, position);
          refresh();
        }
      });
    }

    /**
     * Holds the four text views and two icons of one historynew row, looked up once for each
     * inflated row.
     */
    public class Vieeholder extends RecyclerView.ViewHolder {

      private TextView gstnu, type, name, number;
      private final ImageView edit, delete;

      public Vieeholder(View itemView) {
        super(itemView);
        gstnu = itemView.findViewById(R.id.txtclientgstnu);
        type = itemView.findViewById(R.id.txtclienttype);
        name = itemView.findViewById(R.id.txthistoryname);
        number = itemView.findViewById(R.id.txtnumber);
        edit = itemView.findViewById(R.id.imgedit);
        delete = itemView.findViewById(R.id.imgdelete);
      }
    }

    /**
     * Lower-cases the query in the default locale, then rebuilds clientList from the snapshot: an
     * empty query restores every row, otherwise only rows whose lower-cased name contains the
     * query stay, so "pha" keeps "Alpha Stores" and drops "Beta Mart".
     */
    public void filter(String charText) {
      charText = charText.toLowerCase(Locale.getDefault());
      // Clearing clientList also clears searchDetails, since both are one list.
      clientList.clear();
      if (charText.length() == 0) {
        clientList.addAll(arraylist);
      } else {
        for (Responsedataclient item : arraylist) {
          // A row with no name never matches a search.
          if (item.getName() != null && item.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
            clientList.add(item);
          }
        }
      }
      notifyDataSetChanged();
    }
  }
}
