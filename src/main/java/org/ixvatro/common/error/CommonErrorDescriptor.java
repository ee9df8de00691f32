package org.ixvatro.common.error;

/**
 * Error holder whose code doubles as a flag: Integer.MIN_VALUE means "no error", any other code
 * means an error.
 */
public class CommonErrorDescriptor 
{
	private int		mCode;
	private String	mDesc;
	private String	mStatus;
	
	public CommonErrorDescriptor() 
	{ 
	
		// Defaults to the no-error state, with empty status and description.
		this("",Integer.MIN_VALUE, "");
	}
	
	public CommonErrorDescriptor(final String status, final int code, final String desc) 
	{ 
		
		this.mCode = Integer.MIN_VALUE;
		
		this.setStatus(status);
		this.setCode(code);
		this.setDesc(desc);
	}
	
	/**
	 * @return the mCode
	 */
	public int getCode() {
		return mCode;
	}
	/**
	 * @return the mDesc
	 */
	public String getDesc() {
		return mDesc;
	}
	/**
	 * @return the mStatus
	 */
	public String getStatus() {
		return mStatus;
	}
	
	public boolean hasError()
	{
	
		// Any code other than Integer.MIN_VALUE counts as an error, including 0.
		return((this.getCode()!=Integer.MIN_VALUE)? true:false);
	}
	
	/**
	 * @param code the mCode to set
	 */
	public void setCode(final int code) {
		this.mCode = code;
	}
	/**
	 * @param desc the mDesc to set
	 */
	public void setDesc(final String desc) {
		this.mDesc = desc;
	}
	/**
	 * @param status the mStatus to set
	 */
	public void setStatus(final String status) {
		this.mStatus = status;
	}
	
}
