/*
 * Shows a fixed menu of supply-chain categories and opens SupplyDeparturesActivity for some rows,
 * passing the list to show in the isOpenActivityFor extra. onCreate wires the back and home
 * buttons through SupplyChainNavListener, fills a HeaderListAdapter with six rows, and maps click
 * positions to extra values. findCachedView keeps looked-up views per id.
 */
package com.brarano.track;

import app.auth.HeaderListAdapter;
import app.auth.ListItem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class SupplyChainActivity extends AppCompatActivity {
	/**
	 * Created in onCreate and set as the list's adapter after all rows are added.
	 */
	public HeaderListAdapter chainAdapter;
	/**
	 * Created lazily by findCachedView; it maps a boxed view id to its view.
	 */
	public HashMap viewCache;

	/*
		This is the activity that displays the supply chain category menu
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_chain);
		Button backButton = (Button) findCachedView(R.id.backBtn);

		// Back button listener
		backButton.setOnClickListener(new SupplyChainNavListener(0, this));

		Button homeButton = (Button) findCachedView(R.id.homeBtn);

		// Home button listener
		homeButton.setOnClickListener(new SupplyChainNavListener(1, this));
		View chainListView = findViewById(R.id.chainListView);
		Intrinsics.checkNotNullExpressionValue(chainListView, "findViewById(R.id.chainListView)");
		ListView listView = (ListView) chainListView;
		this.chainAdapter = new HeaderListAdapter(this);
		HeaderListAdapter headerListAdapter = this.chainAdapter;
		if (headerListAdapter != null) {
			// Rows are added in display order: 0 Product Data, 1 Delay Alerts, 2 Shipping Events,
			// 3 Departures, 4 Arrivals, 5 Expired Goods. The click handler below depends on this
			// order.
			headerListAdapter.addItem(new ListItem("Product Data", "", false));
			HeaderListAdapter headerListAdapter2 = this.chainAdapter;
			if (headerListAdapter2 == null) {
				Intrinsics.throwNpe();
				throw null;
			}
			ListItem delayAlerts = new ListItem("Delay Alerts", "", false);
			headerListAdapter2.items.add(delayAlerts);
			headerListAdapter2.notifyDataSetChanged();
			HeaderListAdapter headerListAdapter3 = this.chainAdapter;
			if (headerListAdapter3 == null) {
				Intrinsics.throwNpe();
				throw null;
			}
			headerListAdapter3.addItem(new ListItem("Shipping Events", "", false));
			HeaderListAdapter headerListAdapter4 = this.chainAdapter;
			if (headerListAdapter4 == null) {
				Intrinsics.throwNpe();
				throw null;
			}
			ListItem departures = new ListItem("Departures", "", false);
			headerListAdapter4.items.add(departures);
			headerListAdapter4.notifyDataSetChanged();
			HeaderListAdapter headerListAdapter5 = this.chainAdapter;
			if (headerListAdapter5 == null) {
				Intrinsics.throwNpe();
				throw null;
			}
			ListItem arrivals = new ListItem("Arrivals", "", false);
			headerListAdapter5.items.add(arrivals);
			headerListAdapter5.notifyDataSetChanged();
			HeaderListAdapter headerListAdapter6 = this.chainAdapter;
			if (headerListAdapter6 == null) {
				Intrinsics.throwNpe();
				throw null;
			}
			ListItem expiredGoods = new ListItem("Expired Goods", "", false);
			headerListAdapter6.items.add(expiredGoods);
			headerListAdapter6.notifyDataSetChanged();
			listView.setAdapter(this.chainAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					Intent intent;
					String openActivityFor;
					// Position 1 maps to AlertEvents, 3 to Departures, 4 to Arrivals and 5 to
					// ExpiredGoods, and all of them open the same activity. Positions 0 and 2
					// return without opening anything. For example, tapping Arrivals at position 4
					// starts SupplyDeparturesActivity with isOpenActivityFor "Arrivals".
					if (position != 1) {
						if (position != 3) {
							if (position != 4) {
								if (position == 5) {
									intent = new Intent(SupplyChainActivity.this, SupplyDeparturesActivity.class);
									openActivityFor = "ExpiredGoods";
								} else {
									return;
								}
							} else {
								intent = new Intent(SupplyChainActivity.this, SupplyDeparturesActivity.class);
								openActivityFor = "Arrivals";
							}
						} else {
							intent = new Intent(SupplyChainActivity.this, SupplyDeparturesActivity.class);
							openActivityFor = "Departures";
						}
					} else {
						intent = new Intent(SupplyChainActivity.this, SupplyDeparturesActivity.class);
						openActivityFor = "AlertEvents";
					}
					intent.putExtra("isOpenActivityFor", openActivityFor);
					SupplyChainActivity.this.startActivity(intent);
				}
			});
			return;
		}
		Intrinsics.throwNpe();
		throw null;
	}

	/**
	 * Looks up each view once and then reuses it. When findViewById returns null, that null is
	 * stored, and the next call looks the view up again.
	 */
	public View findCachedView(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}
		View view = (View) this.viewCache.get(id);
		if (view == null) {
			view = findViewById(id);
			this.viewCache.put(id, view);
		}
		return view;
	}
}
