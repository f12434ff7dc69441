/*
 * Turns a qun_cls code into its Chinese category label by enum lookup and a switch.
 */
package com.telmelio.mainmenu;

public class CharacterTrans{

    /*群类别汉语与英文对应*/
	private enum qun_Name{
		F_PXL,F_PFN,F_PWN,F_PFG,F_PCH;
	public static qun_Name getQunName(String q_name)
	{
		return valueOf(q_name);
	}
	};
	
	private String qun_leibie;
	/**
	 * qunname 类别需要转汉字的名字
	 */
	public String changeQunCode2Name(String Quncode ) {
		
		// valueOf throws IllegalArgumentException for any other code and NullPointerException for
		// null, so the default branch is never reached.
		switch (qun_Name.getQunName(Quncode)) {
		case F_PXL:
			qun_leibie = "拼线路";
			break;
		case F_PFN:
			qun_leibie ="拼饭";
			break;
		case F_PWN:
			qun_leibie ="拼玩";
			break;
		case F_PFG:
			qun_leibie ="拼房";
			break;
		case F_PCH:
			qun_leibie ="拼车";
			break;

		default:

			break;
		}
		return qun_leibie;
	}
}
