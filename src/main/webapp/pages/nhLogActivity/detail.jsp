<%@ include file="/pages/common/header.jsp" %>
<h2>Activity</h2>
<table border="1">
  <tr><th>Date</th><td><fmt:formatDate value="${nhlogActivity.activityDate.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
  <tr><th>User</th><td><c:out value="${nhlogActivity.user}"/></td></tr>
  <tr><th>IP</th><td><c:out value="${nhlogActivity.ip}"/></td></tr>
  <tr><th>Biller</th><td><c:out value="${nhlogActivity.biller}"/></td></tr>
  <tr><th>Name</th><td><c:out value="${nhlogActivity.name}"/></td></tr>
  <tr><th>URL</th><td><c:out value="${nhlogActivity.url}"/></td></tr>
  <tr><th>Application</th><td><c:out value="${nhlogActivity.application}"/></td></tr>
  <tr><th>Before</th><td><pre><c:out value="${nhlogActivityBefore}"/></pre></td></tr>
  <tr><th>After</th><td><pre><c:out value="${nhlogActivityAfter}"/></pre></td></tr>
</table>
<p><a href="nhLogActivity.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
