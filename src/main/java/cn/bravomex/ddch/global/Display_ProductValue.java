/*
 * Fills the price, sales and title TextViews for one product. The code-id form looks up the
 * HotModel and the user's UserValueModel and, if the product exists, passes both to the full form.
 * The full form chooses which of the two price views to show from the product's money sentinel,
 * the client's authority and the Variable.show1 and show2 switches. The money and sales prefixes
 * are read from resources once, when the class is first loaded.
 */
package cn.bravomex.ddch.global;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.sql.model.HotModel;
import cn.bravomex.ddch.controls.sql.model.UserValueModel;
import cn.bravomex.ddch.utils.ContextWrap;

public class Display_ProductValue {
	/**
	 * These are resolved at class load, so ContextWrap must already hold the application context
	 * before this class is first used.
	 */
	private static Context mContext = ContextWrap.getApplicationContext();
	private static String MoneyTAG = mContext.getString(R.string.money);
	private static String SaleTAG = mContext
			.getString(R.string.info_sale_num);

	/**
	 * Short form for screens without sales and title views; it passes null for both.
	 */
	public static void showValue(int code_id,TextView value1,TextView value2) {
		showValue(code_id, value1, value2, null, null);
	}
	public static void showValue(int code_id,TextView value1,TextView value2,
			TextView sale,TextView title) {
		// An unknown code id leaves every view untouched.
		HotModel hModel = HotModel.gethot(code_id);
		if(hModel!=null){
			UserValueModel uModel = UserValueModel
					.getValuebyCodeid(code_id);
			showValue(hModel, uModel, value1, value2,
					sale, title);
		}
	}
	/**
	 * hModel must not be null. value1 and value2 are required, while sale and title may be null.
	 */
	public static void showValue(HotModel hModel,UserValueModel uModel,
			TextView value1,TextView value2,
			TextView sale,TextView title){
		if (sale != null) {
			sale.setText(SaleTAG + hModel.sale_num);
		}
		if (hModel.name != null) {
			if (title != null) {
				title.setText(hModel.name);
			}
		}
		// money -1 means no product and -2 means show a blank; any other value is treated as a
		// real price.
		if (hModel.money == -1) {
			value1.setText(R.string.info_no_product);
		} else if (hModel.money == -2) {
			value1.setText(" ");
		} else {
			// For authority 1, a user-specific price overwrites money on the passed HotModel
			// object itself, not on a copy.
			if (Variable.clientInfo.authority == 1) {
				if(uModel!=null){
					hModel.money = uModel.money;
				}
				// With both switches on, value1 shows the struck-through money and value2 the low
				// price. For example, money 120 and mlow 99.5 give MoneyTAG + "120" crossed out
				// and " 99.5".
				if (Variable.show1 && Variable.show2) {
					value1.setVisibility(View.VISIBLE);
					value1.setText(MoneyTAG
							+ GlobalFunction
									.formatValueInt(hModel.money));
					value1.getPaint()
							.setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
					value2.setVisibility(View.VISIBLE);
					value2.setText(" "
							+ GlobalFunction
									.formatValueInt(hModel.mlow));
				} else if (Variable.show1) {
					// setFlags(0) clears all paint flags, including a strike-through left by an
					// earlier call on the same view.
					value1.getPaint().setFlags(0);
					value1.setVisibility(View.GONE);
					value2.setText(MoneyTAG
							+ GlobalFunction
									.formatValueInt(hModel.mlow));
					value2.setVisibility(View.VISIBLE);
				} else if (Variable.show2) {
					value1.setVisibility(View.VISIBLE);
					value1.setText(MoneyTAG
							+ GlobalFunction
									.formatValueInt(hModel.money));
					value1.getPaint().setFlags(0);
					value2.setVisibility(View.GONE);
				}else{
					value1.getPaint().setFlags(0);
					value1.setVisibility(View.GONE);
					value2.setVisibility(View.GONE);
				}
			} else {
				// For any authority other than 1, only the show2 switch matters, and mlow is never
				// shown.
				if (Variable.show2) {
					value1.getPaint().setFlags(0);
					value1.setVisibility(View.VISIBLE);
					value1.setText(MoneyTAG
							+ GlobalFunction
									.formatValueInt(hModel.money));
					value2.setVisibility(View.GONE);
				}else{
					value1.getPaint().setFlags(0);
					value1.setVisibility(View.GONE);
					value2.setVisibility(View.GONE);
				}
			}
		}
	}
}
