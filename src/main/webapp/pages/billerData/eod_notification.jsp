<%@ include file="/pages/common/header.jsp" %>
<h2>End of day</h2>
<p>The system is closed for the end of day: billers can't be added or changed until it is open again.</p>
<p><a href="billerData.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
