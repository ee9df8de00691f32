package com.youku.laifeng.libcuteroom.model.data;

import com.youku.laifeng.libcuteroom.model.data.bean.BeanExpression;
import com.youku.laifeng.libcuteroom.utils.RegularExpressionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat expressions: each has a resource name (its drawable, f000 to f107, which the input box
 * and the chat list show) and a real name, "[e000]" to "[e107]", which travels in chat messages.
 * Senders of level 9 and below may use only the first page, f000 to f023.
 */
public class ExpressionDict {

	private static final int COUNT = 108;
	private static final String REAL_NAMES = "\\[e(0[0-9]{2}|10[0-7])\\]";
	private static final String LOW_LEVEL_REAL_NAMES = "\\[e(00[0-9]|01[0-9]|02[0-3])\\]";

	private static ExpressionDict instance;

	private final Map<String, BeanExpression> mByResName = new HashMap<String, BeanExpression>();
	private final Map<String, BeanExpression> mByRealName = new HashMap<String, BeanExpression>();

	private ExpressionDict() {
		for (int i = 0; i < COUNT; i++) {
			String number = String.format("%03d", i);
			BeanExpression expression = new BeanExpression("f" + number, "[e" + number + "]");
			mByResName.put(expression.getResName(), expression);
			mByRealName.put(expression.getRealName(), expression);
		}
	}

	public static synchronized ExpressionDict getInstance() {
		if (instance == null) {
			instance = new ExpressionDict();
		}
		return instance;
	}

	public BeanExpression getExpressionByResName(String resName) {
		return mByResName.get(resName.toLowerCase());
	}

	public BeanExpression getExpressionByRealName(String realName) {
		return mByRealName.get(realName.toLowerCase());
	}

	/** Text typed in the input box, with its expressions turned into the real names that are sent. */
	public String getConvertStringWithResName(String text) {
		return RegularExpressionUtil.getFaceExpressionString(text, 0);
	}

	/** A received message, with the real names of all expressions turned into resource names to show. */
	public String getConvertStringWithRealName(String text) {
		return RegularExpressionUtil.getExpressionString(text, REAL_NAMES, 1);
	}

	/** A received message of a low-level sender: only the first page's expressions are shown. */
	public String getConvertStringWithRealNameLowLv(String text) {
		return RegularExpressionUtil.getExpressionString(text, LOW_LEVEL_REAL_NAMES, 1);
	}
}
