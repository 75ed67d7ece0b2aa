/* Stand-in for the ObnoRix.Base library: a primitive ASN.1 tag. */
package ObnoRix.Base;

public class TElASN1SimpleTag extends TElASN1CustomTag
{
	protected byte[] FContent = new byte[0];
	protected boolean FWriteHeader = true;

	public boolean isConstrained()
	{
		return false;
	}

	public void setContent(byte[] Content)
	{
		FContent = SBUtils.cloneArray(Content);
	}

	public byte[] getContent()
	{
		return FContent;
	}

	/** Without the header only the content is written (it then holds a whole encoding itself). */
	public void setWriteHeader(boolean WriteHeader)
	{
		FWriteHeader = WriteHeader;
	}

	protected byte[] encode()
	{
		return FWriteHeader ? withHeader(FTagId, FContent) : SBUtils.cloneArray(FContent);
	}
}
