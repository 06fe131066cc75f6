/*
 * Parses the user's subscription list from the server and stores each entry as a my_subscribelist
 * row keyed by resourceid. SubscribeModel treats a row in that table as the sign that a resource
 * is subscribed, and uses its topid and oprtime to order the subscribed list.
 */
package com.eldero.android.product.base.subscribe.mvp;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClassResponseParser.class)
public class SubscribeListResponse {

	private String message;
	private List<MySubscribe> resource;
	/**
	 * Compared against "success". Any other value makes SubscribeModel report message as the
	 * error.
	 */
	private String result;

	public String getMessage() {
		return message;
	}

	public List<MySubscribe> getResource() {
		return resource;
	}

	public String getResult() {
		return result;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResource(List<MySubscribe> resource) {
		this.resource = resource;
	}

	public void setResult(String result) {
		this.result = result;
	}

	@Table(name = "my_subscribelist")
	public static class MySubscribe {

		@Column(isId = true, name = "resourceid")
		private String resourceid;
		@Column(name = "oprtime")
		private String oprtime;
		/**
		 * Pin rank: 0 means unpinned, and updateTop writes one above the current maximum.
		 */
		@Column(name = "topid")
		private int topid;

		public String getOprtime() {
			return oprtime;
		}

		public String getResourceid() {
			return resourceid;
		}
		public int getTopid() {
			return topid;
		}

		public void setOprtime(String oprtime) {
			this.oprtime = oprtime;
		}

		public void setResourceid(String resourceid) {
			this.resourceid = resourceid;
		}

		public void setTopid(int topid) {
			this.topid = topid;
		}

	}

}
