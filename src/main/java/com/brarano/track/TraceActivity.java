/*
 * Shows the details of one ingredient passed as JSON in the IngredientTrace extra. onCreate parses
 * the extra with Gson, fills the basedOnRow text fields, and shows a production date reformatted
 * to yyyyMMdd. For type FG the date row is hidden. The back and home buttons use TraceNavListener,
 * and onDestroy cancels the calls on the ApiService client.
 */
package com.brarano.track;

import app.auth.ApiService;
import app.track.api.Ingredient;
import com.google.gson.Gson;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Objects;

public final class TraceActivity extends AppCompatActivity {
	/**
	 * The pattern requires seconds and a numeric zone offset with no fractional seconds. It is
	 * used both to check a date and to reformat it.
	 */
	public final org.joda.time.format.DateTimeFormatter dateFormatter = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
	public HashMap viewCache;
	public final Gson gson = new Gson();
	/**
	 * Created in onCreate; here it is used only by onDestroy to cancel the client's calls.
	 */
	public ApiService apiService;

	@Override
	public void onDestroy() {
		super.onDestroy();
		ApiService apiService = this.apiService;
		if (apiService == null) {
			Intrinsics.throwUninitializedPropertyAccessException("_trackApiService");
			throw null;
		} else {
			apiService.httpClient.dispatcher().cancelAll();
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trace);
		this.apiService = new ApiService(this);
		findCachedView(R.id.backButton).setOnClickListener(new TraceNavListener(0, this));
		findCachedView(R.id.homeButton).setOnClickListener(new TraceNavListener(1, this));
		ProgressBar loader = findViewById(R.id.loader);
		String ingredientJson = this.getIntent().getStringExtra("IngredientTrace");
		// Parsing reads the extra as an Ingredient; it fails when the extra is
		// missing or the JSON maps to null.
		Ingredient ingredient = Objects.requireNonNull(this.gson.fromJson(ingredientJson, Ingredient.class));
		String ingredientType = ingredient.untranslatedType;
		String dateEnd;
		// FG items take the current time and other items take their productionDate. Only non-FG
		// items display this value below.
		if (Intrinsics.areEqual(ingredientType, "FG")) {
			dateEnd = new org.joda.time.DateTime().toString();
		} else {
			dateEnd = ingredient.productionDate;
		}
		// Reformat the date as yyyyMMdd when it matches the expected pattern
		if (dateEnd != null && isValidDate(dateEnd)) {
			dateEnd = this.dateFormatter.parseDateTime(dateEnd).toString("yyyyMMdd");
		}

		LinearLayout basedOnRow = findViewById(R.id.basedOnRow);
		Intrinsics.checkNotNullExpressionValue(basedOnRow, "basedOnRow");

		TextView typeView = basedOnRow.findViewById(R.id.type);
		Intrinsics.checkNotNullExpressionValue(typeView, "basedOnRow.type");
		// The raw type code is shown, such as FG.
		typeView.setText(ingredientType);

		TextView numberView = basedOnRow.findViewById(R.id.number);
		Intrinsics.checkNotNullExpressionValue(numberView, "basedOnRow.number");
		numberView.setText(ingredient.primaryBusinessKey);

		TextView batchView = basedOnRow.findViewById(R.id.batch);
		Intrinsics.checkNotNullExpressionValue(batchView, "basedOnRow.batch");
		batchView.setText(ingredient.batch);

		TextView descriptionView = basedOnRow.findViewById(R.id.description);
		Intrinsics.checkNotNullExpressionValue(descriptionView, "basedOnRow.description");
		descriptionView.setText(ingredient.description);

		TextView ubDateView = basedOnRow.findViewById(R.id.ubDate);
		Intrinsics.checkNotNullExpressionValue(ubDateView, "basedOnRow.ubDate");
		ubDateView.setText(ingredient.useByDate);

		// Non-FG items show the date in prdDate; for FG the whole production-date layout is
		// hidden.
		if (!Intrinsics.areEqual(ingredientType, "FG")) {
			TextView prdDateView = basedOnRow.findViewById(R.id.prdDate);
			Intrinsics.checkNotNullExpressionValue(prdDateView, "basedOnRow.prdDate");
			prdDateView.setText(dateEnd);
		} else {
			LinearLayout prdDateLayout = basedOnRow.findViewById(R.id.prdDateLayout);
			Intrinsics.checkNotNullExpressionValue(prdDateLayout, "basedOnRow.prdDateLayout");
			prdDateLayout.setVisibility(View.GONE);
		}
		((TabHost) findViewById(R.id.tabhost)).setup();
		FrameLayout tabContent = findViewById(android.R.id.tabcontent);
	}

	/**
	 * Uses the same lazy per-id cache as the supply-chain screen; a stored null causes the view to
	 * be looked up again next time.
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

	/**
	 * Returns false only when parseDateTime throws IllegalArgumentException, which happens for
	 * text that does not match the pattern. A date must match exactly, including its zone offset,
	 * to be reformatted.
	 */
	public final boolean isValidDate(String date) {
		boolean valid = true;
		try {
			this.dateFormatter.parseDateTime(date);
		} catch (IllegalArgumentException unused) {
			valid = false;
		}
		return valid;
	}
}
