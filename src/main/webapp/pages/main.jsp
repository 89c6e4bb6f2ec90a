<%@ include file="/pages/common/header.jsp" %>
<h2>Welcome</h2>
<p>Choose a screen from the menu.</p>
<%@ include file="/pages/common/footer.jsp" %>
