package com.brarano.track;

import app.auth.ApiService;
import app.auth.Placeholder;
import a.f.b.i;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import c.c.c.e_2;

import d.m.b.d_2;

import java.util.HashMap;
import java.util.Objects;

public final class TraceActivity extends e_2 {
	/**
	 * The pattern expects a timezone offset such as +0000, for example 2021-03-04T10:00:00+0000.
	 */
	public final h.a.a.s.b_2 dateFormatter = h.a.a.s.a_2.a("yyyy-MM-dd'T'HH:mm:ssZ");
	public HashMap viewCache;
	public final i gson = new i();
	public ApiService apiService;

	@Override
	public void onDestroy() {
		super.onDestroy();
		ApiService apiService = this.apiService;
		if (apiService == null) {
			d_2.f("_trackApiService");
			throw null;
		} else {
			apiService.dispatcher.a();
		}
	}

	@Override
	public boolean s() {
		onBackPressed();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trace);
		this.apiService = new ApiService(this);
		((Button) findCachedView(R.id.backButton)).setOnClickListener(new TraceNavListener(0, this));
		((Button) findCachedView(R.id.homeButton)).setOnClickListener(new TraceNavListener(1, this));
		ProgressBar loader = (ProgressBar) findViewById(R.id.loader);
		String stringExtra = this.getIntent().getStringExtra("IngredientTrace");
		// Parsing only checks that the extra decodes to Placeholder; it fails when the extra is
		// missing or the JSON maps to null.
		Objects.requireNonNull(this.gson.b(stringExtra, Placeholder.class));
		// typePH is always null, so dateEnd stays null and the production-date row stays visible
		// and empty.
		String typePH = null;
		String dateEnd;
		if (d_2.a(typePH, "FG")) {
			dateEnd = new h.a.a.b_2().toString();
		} else {
			dateEnd = null;
		}
		// Reformat the date as yyyyMMdd when it matches the expected pattern
		if (dateEnd != null && isValidDate(dateEnd)) {
			// Example: 2021-03-04T10:00:00+0000 becomes 20210304.
			dateEnd = this.dateFormatter.b(dateEnd).a("yyyyMMdd");
		}

		LinearLayout basedOnRow = (LinearLayout) findViewById(R.id.basedOnRow);
		d_2.b(basedOnRow, "basedOnRow");

		TextView typeView = (TextView) basedOnRow.findViewById(R.id.type);
		d_2.b(typeView, "basedOnRow.type");
		typeView.setText(typePH);

		TextView numberView = (TextView) basedOnRow.findViewById(R.id.number);
		d_2.b(numberView, "basedOnRow.number");
		numberView.setText((String) null);

		TextView batchView = (TextView) basedOnRow.findViewById(R.id.batch);
		d_2.b(batchView, "basedOnRow.batch");
		batchView.setText((String) null);

		TextView descriptionView = (TextView) basedOnRow.findViewById(R.id.description);
		d_2.b(descriptionView, "basedOnRow.description");
		descriptionView.setText((String) null);

		TextView ubDateView = (TextView) basedOnRow.findViewById(R.id.ubDate);
		d_2.b(ubDateView, "basedOnRow.ubDate");
		ubDateView.setText((String) null);

		if (!d_2.a(typePH, "FG")) {
			TextView prdDateView = (TextView) basedOnRow.findViewById(R.id.prdDate);
			d_2.b(prdDateView, "basedOnRow.prdDate");
			prdDateView.setText(dateEnd);
		} else {
			LinearLayout prdDateLayout = (LinearLayout) basedOnRow.findViewById(R.id.prdDateLayout);
			d_2.b(prdDateLayout, "basedOnRow.prdDateLayout");
			prdDateLayout.setVisibility(8);
		}
		((TabHost) findViewById(R.id.tabhost)).setup();
		FrameLayout tabContent = (FrameLayout) findViewById(android.R.id.tabcontent);
	}

	public View findCachedView(int i) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}
		View view = (View) this.viewCache.get(i);
		if (view == null) {
			view = findViewById(i);
			this.viewCache.put(i, view);
		}
		return view;
	}

	/**
	 * True only when the string parses with dateFormatter; a parse failure is reported as false
	 * and does not throw.
	 */
	public final boolean isValidDate(String str) {
		boolean z = true;
		try {
			this.dateFormatter.b(str);
		} catch (IllegalArgumentException unused) {
			z = false;
		}
		return z;
	}
}
