package pn.willapp.giaiapp1.entry;

/**
 * Every field, including the order and both timestamps, is kept as text and starts null. Unlike
 * Hospital, Pay and Report, this class is not Serializable.
 */
public class News {
	private String newsId;
	private String newsTitle;
	private String newsPic;
	private String newsDetail;
	private String newsHtml;
	private String htmlFile;
	private String type;
	/**
	 * Because newsOrder is a String, it compares as text: "10" sorts before "9" unless it is
	 * parsed to a number first.
	 */
	private String newsOrder;
	private String status;
	private String updateTime;
	private String createTime;

	/**
	 * @return the newsId
	 */
	public String getNewsId() {
		return newsId;
	}

	/**
	 * @param newsId
	 *            the newsId to set
	 */
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	/**
	 * @return the updateTime
	 */
	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * @param updateTime
	 *            the updateTime to set
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the newsOrder
	 */
	public String getNewsOrder() {
		return newsOrder;
	}

	/**
	 * @param newsOrder
	 *            the newsOrder to set
	 */
	public void setNewsOrder(String newsOrder) {
		this.newsOrder = newsOrder;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the htmlFile
	 */
	public String getHtmlFile() {
		return htmlFile;
	}

	/**
	 * @param htmlFile
	 *            the htmlFile to set
	 */
	public void setHtmlFile(String htmlFile) {
		this.htmlFile = htmlFile;
	}

	/**
	 * @return the newsHtml
	 */
	public String getNewsHtml() {
		return newsHtml;
	}

	/**
	 * @param newsHtml
	 *            the newsHtml to set
	 */
	public void setNewsHtml(String newsHtml) {
		this.newsHtml = newsHtml;
	}

	/**
	 * @return the newsDetail
	 */
	public String getNewsDetail() {
		return newsDetail;
	}

	/**
	 * @param newsDetail
	 *            the newsDetail to set
	 */
	public void setNewsDetail(String newsDetail) {
		this.newsDetail = newsDetail;
	}

	/**
	 * @return the newsPic
	 */
	public String getNewsPic() {
		return newsPic;
	}

	/**
	 * @param newsPic
	 *            the newsPic to set
	 */
	public void setNewsPic(String newsPic) {
		this.newsPic = newsPic;
	}

	/**
	 * @return the newsTitle
	 */
	public String getNewsTitle() {
		return newsTitle;
	}

	/**
	 * @param newsTitle
	 *            the newsTitle to set
	 */
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Leaves every field null. The call to super() only runs Object's constructor.
	 */
	public News() {
		super();
	}

	/**
	 * All eleven parameters are Strings, so passing two in the wrong order still compiles. The
	 * order must be id, title, pic, detail, html, htmlFile, type, order, status, updateTime,
	 * createTime. Values are stored without checks.
	 */
	public News(String newsId, String newsTitle, String newsPic, String newsDetail, String newsHtml, String htmlFile,
			String type, String newsOrder, String status, String updateTime, String createTime) {
		super();
		this.newsId = newsId;
		this.newsTitle = newsTitle;
		this.newsPic = newsPic;
		this.newsDetail = newsDetail;
		this.newsHtml = newsHtml;
		this.htmlFile = htmlFile;
		this.type = type;
		this.newsOrder = newsOrder;
		this.status = status;
		this.updateTime = updateTime;
		this.createTime = createTime;
	}

}
