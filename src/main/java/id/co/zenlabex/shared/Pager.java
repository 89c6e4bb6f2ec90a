/*
 * Builds the paging label and the HTML paging controls for a list view, where start is the
 * zero-based offset of the first shown item and total is the item count. Every method turns these
 * into a page count and a current page number with the same integer rounding. It then emits either
 * a short "Page x of y" label, or first/previous/next/last buttons plus a page-number box that
 * call the page-side page(offset, size) function. The "New" methods do the same with a
 * caller-supplied page size instead of the fixed ten. Results pass through static fields shared by
 * all callers, which is why each method is synchronized on the class.
 */
package id.co.zenlabex.shared;

public class Pager
{
	/**
	 * Overwritten by each call and read back only within that same call; since they are static,
	 * the class-level synchronization keeps concurrent requests from mixing their values.
	 */
	static long totalpage;
	static long currentpage;
	/**
	 * Fixed page size for the two methods that take no size argument.
	 */
	private static int maxitemperpage=10;

	public static synchronized String generatePaging(int start, long total)
	{
		// Subtracting one before rounding up keeps an exact multiple from spilling into an extra
		// page: 25 items give (24+10)/10 = 3 pages, 20 items give (19+10)/10 = 2, and 0 items
		// clamp to 0 and still count as 1 page.
		total = total-1;
		
		if (total<0){
			total=0;
		} 
		String pager="";
		totalpage = (total + maxitemperpage) / maxitemperpage;
		// Converts the offset to a one-based page number: start 20 gives (20+10)/10 = 3.
		currentpage = (start + maxitemperpage) / maxitemperpage;
		pager = "Page <b>"+currentpage+"</b> of "+totalpage+" pages.";
		
		return pager;
	}

	public static synchronized String generatePagingItem(int start, long total)
	{
		total -= 1;
		
		if (total<0){
			total=0;
		}
		String pagerItem = "";
		/*
		btnFirstPage : << 
		btnPrevPage : <
		btnNextPage : >
		btnEndPage : >>
		*/
		
		if(start==0){
			pagerItem +="<input type=\"button\" name=\"btnFirstPage\" value=\"&lt;&lt;\" disabled>&nbsp;";
		}
		else{
			pagerItem +="<input type=\"button\" name=\"btnFirstPage\" value=\"&lt;&lt;\" onclick=\"javascript:page(0,"+maxitemperpage+")\">&nbsp;";
		}
		
		totalpage = (total + maxitemperpage) / maxitemperpage;
		currentpage = (start + maxitemperpage) / maxitemperpage;
		int prev = (start==0) ? 0 : start - maxitemperpage;
		int next = start + maxitemperpage;
		// Previous is enabled only from the second page on; from start 20 it points to offset 10.
		if(start >= maxitemperpage){
			pagerItem +="<input type=\"button\" name=\"btnPrevPage\" value=\"&lt;\" onclick=\"javascript:page("+prev+","+maxitemperpage+")\">&nbsp;";
		}
		else{
			pagerItem +="<input type=\"button\" name=\"btnPrevPage\" value=\"&lt;\" disabled>&nbsp;";
		}
		
		pagerItem +="&nbsp;";
		
		// untuk halaman berikutnya (next page)
		if(currentpage<totalpage){
			pagerItem +="<input type=\"button\" name=\"btnNextPage\" value=\"&gt;\" onclick=\"javascript:page("+next+","+maxitemperpage+")\">&nbsp;";
		}
		else{
			pagerItem +="<input type=\"button\" name=\"btnNextPage\" value=\"&gt;\" disabled>&nbsp;";
		}
		
		// untuk halaman terakhir (last page)
		if(start==(totalpage-1)*maxitemperpage){
			pagerItem +="<input type=\"button\" name=\"btnEndPage\" value=\"&gt;&gt;\" disabled>&nbsp;";
		}
		else{
			pagerItem +="<input type=\"button\" name=\"btnEndPage\" value=\"&gt;&gt;\" onclick=\"javascript:page("+((totalpage-1)*maxitemperpage)+","+maxitemperpage+")\">&nbsp;";
		}
		
		pagerItem +="&nbsp;Page&nbsp;<input type=\"text\" name=\"pageIndex\" onkeyup=\"fillIndex(this);\" maxlength=\"9\" size=\"5\" value=\""+currentpage+"\">";
		
		pagerItem +="&nbsp;of&nbsp;"+totalpage;
		
		return pagerItem;
	}
	
	/**
	 * Same as generatePaging, with a caller-supplied page size.
	 */
	public static synchronized String generatePagingNew(int start, long total, int maxitemperpagenew)
	{
		total = total-1;

		if (total<0){
			total=0;
		} 
		String pager="";
		// maxitemperpagenew must be positive; zero makes this long division throw
		// ArithmeticException.
		totalpage = (total + maxitemperpagenew) / maxitemperpagenew;
		currentpage = (start + maxitemperpagenew) / maxitemperpagenew;

		pager = "Page <b>"+currentpage+"</b> of "+totalpage+" pages.";
		
		
		return pager;
	}

	public static synchronized String generatePagingItemNew(int start, long total, int maxitemperpagenew)
	{
		total -= 1;
		
		if (total<0){
			total=0;
		}
		String pagerItem = "";
		/*
		btnFirstPage : << 
		btnPrevPage : <
		btnNextPage : >
		btnEndPage : >>
		*/
		
		if(start==0){
			pagerItem +="<input type=\"button\" name=\"btnFirstPage\" value=\"&lt;&lt;\" disabled>&nbsp;";
		}
		else{
			pagerItem +="<input type=\"button\" name=\"btnFirstPage\" value=\"&lt;&lt;\" onclick=\"javascript:page(0,"+maxitemperpagenew+")\">&nbsp;";
		}
		
		totalpage = (total + maxitemperpagenew) / maxitemperpagenew;
		currentpage = (start + maxitemperpagenew) / maxitemperpagenew;
		int prev = (start==0) ? 0 : start - maxitemperpagenew;
		int next = start + maxitemperpagenew;
		if(start >= maxitemperpagenew){
			pagerItem +="<input type=\"button\" name=\"btnPrevPage\" value=\"&lt;\" onclick=\"javascript:page("+prev+","+maxitemperpagenew+")\">&nbsp;";
		}
		else{
			pagerItem +="<input type=\"button\" name=\"btnPrevPage\" value=\"&lt;\" disabled>&nbsp;";
		}
		
		pagerItem +="&nbsp;";
		
		// untuk halaman berikutnya (next page)
		if(currentpage<totalpage){
			pagerItem +="<input type=\"button\" name=\"btnNextPage\" value=\"&gt;\" onclick=\"javascript:page("+next+","+maxitemperpagenew+")\">&nbsp;";
		}
		else{
			pagerItem +="<input type=\"button\" name=\"btnNextPage\" value=\"&gt;\" disabled>&nbsp;";
		}
		
		// untuk halaman terakhir (last page)
		if(start==(totalpage-1)*maxitemperpagenew){
			pagerItem +="<input type=\"button\" name=\"btnEndPage\" value=\"&gt;&gt;\" disabled>&nbsp;";
		}
		else{
			pagerItem +="<input type=\"button\" name=\"btnEndPage\" value=\"&gt;&gt;\" onclick=\"javascript:page("+((totalpage-1)*maxitemperpagenew)+","+maxitemperpagenew+")\">&nbsp;";
		}
		
		pagerItem +="&nbsp;Page&nbsp;<input type=\"text\" name=\"pageIndex\" onkeyup=\"fillIndex(this);\" maxlength=\"9\" size=\"5\" value=\""+currentpage+"\">";
		
		pagerItem +="&nbsp;of&nbsp;"+totalpage;
		
		return pagerItem;
	}

}
